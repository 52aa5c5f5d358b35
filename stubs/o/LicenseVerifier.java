package o;

import android.content.Context;

/**
 * Stand-in for the licence verification service. There is no licence service here, so it
 * always refuses: the answer is never the accepted one (1).
 */
public final class LicenseVerifier {

    public static final int REFUSED = 0;

    private LicenseVerifier() {
    }

    public static int verify(Context context, byte[] data, int accepted) {
        return REFUSED;
    }
}
