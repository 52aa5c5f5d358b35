package o;

/**
 * Stand-in for the app's hidden licence data. There is no licence data here.
 */
public final class LicenseData {

    private LicenseData() {
    }

    public static byte[] value() {
        return null;
    }
}
