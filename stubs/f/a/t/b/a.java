package f.a.t.b;

import android.os.Handler;
import android.os.Looper;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

/** Stand-in for RxAndroid's AndroidSchedulers under its obfuscated name: the main looper. */
public final class a {
    public static Scheduler a() {
        return Schedulers.from(command -> new Handler(Looper.getMainLooper()).post(command));
    }
}
