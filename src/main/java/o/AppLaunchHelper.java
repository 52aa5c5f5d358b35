package o;

import android.app.Activity;

import com.garteno.labanphongthuy.AndroidCompassActivity;
import com.garteno.labanphongthuy.common.PreferenceHelper;
import com.google.android.gms.analytics.HitBuilders;

/**
 * Counts the app's launches and reports each one to the analytics tracker.
 */
public final class AppLaunchHelper {

    private AppLaunchHelper() {
    }

    public static void onLaunch(Activity activity) {
        PreferenceHelper prefs = new PreferenceHelper(activity);
        int count = prefs.getInt("LAUNCH_COUNT", 0) + 1;
        prefs.edit().putInt("LAUNCH_COUNT", count).apply();
        AndroidCompassActivity.tracker.send(new HitBuilders.EventBuilder().setCategory("app_launch").setAction("launch_count").setLabel(String.valueOf(count)).build());
    }
}
