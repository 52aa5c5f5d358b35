package lib;

import android.app.Activity;

/** Stand-in for AndroidX's ActivityCompat.requestPermissions: asks the framework. */
public final class PermissionRequest {
    public static void request(Activity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }
}
