package f.a.a0;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

/** Stand-in for RxJava's Schedulers under its obfuscated name. */
public final class a {
    public static Scheduler b() {
        return Schedulers.io();
    }
}
