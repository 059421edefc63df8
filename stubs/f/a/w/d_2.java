package f.a.w;

import io.reactivex.functions.Consumer;

/** Stand-in for RxJava's Consumer under its obfuscated name. */
public interface d_2<T> extends Consumer<T> {
}
