package lib;

import android.content.Context;

/** Stand-in for AndroidX's ContextCompat.checkSelfPermission: asks the framework. */
public final class PermissionCheck {
    /** PackageManager.PERMISSION_GRANTED or PERMISSION_DENIED. */
    public static int check(Context context, String permission) {
        return context.checkSelfPermission(permission);
    }
}
