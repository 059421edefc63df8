/*
 * Extends framework Activity; the real one extends FragmentActivity.
 */
package androidx.appcompat.app;

import android.app.Activity;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.h;

/**
 * Stand-in for the compat activity under its library's obfuscated names: the framework's
 * Activity, its toolbar action bar and its fragments.
 */
public class AppCompatActivity extends Activity {
    public void a(Toolbar toolbar) {
        setActionBar(toolbar);
    }

    public a g() {
        return new a(getActionBar());
    }

    public h getSupportFragmentManager() {
        return new h(getFragmentManager());
    }
}
