package androidx.fragment.app;

import android.app.FragmentManager;

/** Stand-in for the support FragmentManager under its obfuscated name: the framework's. */
public class h {
    private final FragmentManager manager;

    public h(FragmentManager manager) {
        this.manager = manager;
    }

    public n a() {
        return new n(manager.beginTransaction());
    }
}
