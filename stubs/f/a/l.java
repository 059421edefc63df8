package f.a;

import f.a.u.c_2;
import f.a.w.d_2;
import io.reactivex.Observable;
import io.reactivex.Scheduler;

/**
 * Stand-in for RxJava's Observable under its obfuscated names, handing on to RxJava 2:
 * b subscribeOn, a observeOn, a(next, error) subscribe.
 */
public final class l<T> {
    private final Observable<T> observable;

    public l(Observable<T> observable) {
        this.observable = observable;
    }

    public l<T> b(Scheduler scheduler) {
        return new l<>(observable.subscribeOn(scheduler));
    }

    public l<T> a(Scheduler scheduler) {
        return new l<>(observable.observeOn(scheduler));
    }

    public c_2 a(d_2<? super T> next, d_2<? super Throwable> error) {
        return new c_2(observable.subscribe(next, error));
    }
}
