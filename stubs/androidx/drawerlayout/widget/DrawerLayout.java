package androidx.drawerlayout.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;

/**
 * Stand-in for DrawerLayout under its obfuscated names: children with a layout_gravity are
 * drawers, shown over the content when opened (k) and hidden when closed (a); h tells if open.
 */
public class DrawerLayout extends FrameLayout {
    public interface c {
        void a(View drawer);
    }

    private final ArrayList<c> listeners = new ArrayList<>();

    public DrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            if (((LayoutParams) getChildAt(i).getLayoutParams()).gravity != LayoutParams.UNSPECIFIED_GRAVITY) {
                getChildAt(i).setVisibility(GONE);
            }
        }
    }

    /** The drawer with this absolute or relative gravity. */
    public View a(int gravity) {
        // Exact match only: START misses a LEFT drawer, which the real lookup resolves by layout
        // direction.
        for (int i = 0; i < getChildCount(); i++) {
            if (((LayoutParams) getChildAt(i).getLayoutParams()).gravity == gravity) {
                return getChildAt(i);
            }
        }
        return null;
    }

    public void a(c listener) {
        listeners.add(listener);
    }

    public void a(View drawer) {
        set(drawer, GONE);
    }

    public void k(View drawer) {
        set(drawer, VISIBLE);
    }

    public boolean h(View drawer) {
        return drawer.getVisibility() == VISIBLE;
    }

    /**
     * Switches at once; the real layout slides drawers with a scrim.
     */
    private void set(View drawer, int visibility) {
        if (drawer.getVisibility() != visibility) {
            drawer.setVisibility(visibility);
            for (c listener : listeners) {
                listener.a(drawer);
            }
        }
    }
}
