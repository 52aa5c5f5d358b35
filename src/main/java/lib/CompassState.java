package lib;

/**
 * Static state shared by the sensor listener, the compass view and the main screen.
 */
public final class CompassState {

    private static float azimuth = 0f;
    // Azimuth, pitch and roll in radians; zeros until the first sensor event.
    private static final float[] orientation = new float[3];
    // Magnetic sensor accuracy; 0 (unreliable) until onAccuracyChanged reports one.
    private static int accuracy = 0;
    private static int magneticStrength = 0;
    // 0 shows the bubble and follows the sensors, 1 freezes them.
    private static int bubbleMode = 0;
    private static boolean gridEnabled = true;
    // Degrees added to the heading.
    private static float correction = 0f;
    private static int themeId = 0;
    private static int adRate = 0;

    private CompassState() {
    }

    public static void setAzimuth(long value) {
        azimuth = value;
    }

    public static float getAzimuth() {
        return azimuth;
    }

    /** Copies the first three values in. */
    public static void setOrientation(float[] values) {
        System.arraycopy(values, 0, orientation, 0, 3);
    }

    public static float[] getOrientation() {
        return orientation;
    }

    public static void setAccuracy(int value) {
        accuracy = value;
    }

    public static int getAccuracy() {
        return accuracy;
    }

    public static void setMagneticStrength(int value) {
        magneticStrength = value;
    }

    public static int getMagneticStrength() {
        return magneticStrength;
    }

    public static void setBubbleMode(int mode) {
        bubbleMode = mode;
    }

    public static int getBubbleMode() {
        return bubbleMode;
    }

    public static void setGridEnabled(boolean enabled) {
        gridEnabled = enabled;
    }

    public static boolean isGridEnabled() {
        return gridEnabled;
    }

    public static void setCorrection(float degrees) {
        correction = degrees;
    }

    public static float getCorrection() {
        return correction;
    }

    public static void setThemeId(int id) {
        themeId = id;
    }

    public static int getThemeId() {
        return themeId;
    }

    public static void setAdRate(int rate) {
        adRate = rate;
    }
}
