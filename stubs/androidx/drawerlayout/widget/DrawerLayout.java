package androidx.drawerlayout.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Stand-in for AndroidX's DrawerLayout: a FrameLayout whose drawer child (the one with
 * layout_gravity="start") stays hidden until it is opened, and then shows over the content.
 */
public class DrawerLayout extends FrameLayout {
    public DrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        // The drawer starts closed.
        if (child == findDrawer(Gravity.START)) child.setVisibility(View.GONE);
    }

    /** The child whose horizontal layout gravity is the given one (START), or null. */
    private View findDrawer(int gravity) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int g = ((LayoutParams) child.getLayoutParams()).gravity;
            if ((g & Gravity.RELATIVE_HORIZONTAL_GRAVITY_MASK) == gravity) return child;
        }
        return null;
    }

    /** Opens the drawer of that gravity. */
    public void openDrawer(int gravity) {
        View drawer = findDrawer(gravity);
        if (drawer != null) {
            drawer.setVisibility(View.VISIBLE);
            drawer.bringToFront();
        }
    }

    /** Whether the drawer of that gravity is open. */
    public boolean isDrawerOpen(int gravity) {
        View drawer = findDrawer(gravity);
        return drawer != null && drawer.getVisibility() == View.VISIBLE;
    }

    /** Closes the drawer. */
    public void closeDrawers() {
        View drawer = findDrawer(Gravity.START);
        if (drawer != null) drawer.setVisibility(View.GONE);
    }
}
