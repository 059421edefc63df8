/*
 * Concrete here; the real compat ActionBar is abstract.
 */
package androidx.appcompat.app;

import android.app.ActionBar;

/** Stand-in for the compat ActionBar under its obfuscated name: the framework's. */
public class a {
    private final ActionBar actionBar;

    public a(ActionBar actionBar) {
        this.actionBar = actionBar;
    }

    public void d(boolean homeAsUp) {
        actionBar.setDisplayHomeAsUpEnabled(homeAsUp);
    }

    public void e(boolean homeButton) {
        actionBar.setHomeButtonEnabled(homeButton);
    }

    public void b(int icon) {
        actionBar.setHomeAsUpIndicator(icon);
    }
}
