package androidx.fragment.app;

import android.app.Fragment;
import android.app.FragmentTransaction;

/** Stand-in for the support FragmentTransaction under its obfuscated name: the framework's. */
public class n {
    private final FragmentTransaction transaction;

    public n(FragmentTransaction transaction) {
        this.transaction = transaction;
    }

    /**
     * Takes framework Fragments; the real transaction takes androidx Fragments.
     */
    public n a(int containerId, Fragment fragment) {
        transaction.replace(containerId, fragment);
        return this;
    }

    public n a(int transition) {
        transaction.setTransition(transition);
        return this;
    }

    public int a() {
        return transaction.commit();
    }
}
