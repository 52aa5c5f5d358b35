package lib;

/**
 * Low-pass filter that smooths raw sensor readings.
 */
public final class SensorFilter {

    // Weight of the new reading: smaller is smoother but slower.
    public static final float ALPHA = 0.25f;

    private SensorFilter() {
    }

    /**
     * One filter step: output + ALPHA * (input - output) for each of the output's values.
     * Returns a new array; output is left as it was.
     */
    public static float[] lowPass(float[] input, float[] output) {
        float[] result = new float[output.length];
        for (int i = 0; i < output.length; i++) {
            result[i] = output[i] + ALPHA * (input[i] - output[i]);
        }
        return result;
    }
}
