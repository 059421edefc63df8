package androidx.appcompat.app;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

/**
 * Stand-in for ActionBarDrawerToggle under its obfuscated name: the toolbar's button opens and
 * closes the start drawer, and its description follows the drawer.
 */
public class b implements DrawerLayout.c {
    private final DrawerLayout drawerLayout;
    private final Toolbar toolbar;
    private final int openDescription;
    private final int closeDescription;

    public b(Activity activity, DrawerLayout drawerLayout, Toolbar toolbar, int openDescription,
             int closeDescription) {
        this.drawerLayout = drawerLayout;
        this.toolbar = toolbar;
        this.openDescription = openDescription;
        this.closeDescription = closeDescription;
        // No arrow drawable is set as the navigation icon here, unlike the real toggle, and
        // nothing animates as a drawer slides.
        toolbar.setNavigationOnClickListener(v -> {
            View drawer = drawerLayout.a(Gravity.START);
            if (drawerLayout.h(drawer)) {
                drawerLayout.a(drawer);
            } else {
                drawerLayout.k(drawer);
            }
        });
    }

    public void b() {
        toolbar.setNavigationContentDescription(
                drawerLayout.h(drawerLayout.a(Gravity.START)) ? closeDescription : openDescription);
    }

    @Override
    public void a(View drawer) {
        b();
    }
}
