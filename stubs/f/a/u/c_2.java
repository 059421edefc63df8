package f.a.u;

import io.reactivex.disposables.Disposable;

/** Stand-in for RxJava's Disposable under its obfuscated name. */
public final class c_2 {
    private final Disposable disposable;

    public c_2(Disposable disposable) {
        this.disposable = disposable;
    }

    public void dispose() {
        disposable.dispose();
    }

    public boolean isDisposed() {
        return disposable.isDisposed();
    }
}
