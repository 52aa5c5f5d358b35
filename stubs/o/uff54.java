package o;

import android.content.Context;

/**
 * Plain stand-in for the analytics SDK's entry point (obfuscated names kept), not a rebuild.
 * Nothing is sent anywhere: trackers only log their hits.
 */
public class uff54 {
    private static uff54 instance;

    private uff54() {
    }

    /** The one instance. */
    public static synchronized uff54 ʽ(Context context) {
        if (instance == null) {
            instance = new uff54();
        }
        return instance;
    }

    /** A tracker for the tracking id. */
    public V7 ˋॱ(String trackingId) {
        return new V7();
    }
}
