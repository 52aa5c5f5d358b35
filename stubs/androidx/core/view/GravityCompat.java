package androidx.core.view;

import android.view.Gravity;

/** Stand-in for AndroidX's GravityCompat: the framework's START gravity. */
public final class GravityCompat {
    public static final int START = Gravity.START;

    private GravityCompat() {
    }
}
