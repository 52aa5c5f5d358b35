package com.garteno.labanphongthuy;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import lib.CompassState;

@RunWith(RobolectricTestRunner.class)
public class CompassRulesTest {

    private static final int WARN = Color.parseColor("#7ffb05");

    private AndroidCompassActivity app;

    private AndroidCompassActivity launch() {
        MainLaunch.agreed();
        app = MainLaunch.start().get();
        CompassState.setThemeId(0);
        CompassState.setAccuracy(3);
        CompassState.setBubbleMode(0);
        CompassState.setCorrection(0);
        AndroidCompassActivity.trueNorth = false;
        SensorLocationActivity.geomagfield = null;
        MainLaunch.sense(Sensor.TYPE_ACCELEROMETER, 0f, 0f, 9.81f);
        return app;
    }

    private String text(int id) {
        return ((TextView) app.findViewById(id)).getText().toString();
    }

    private int color(int id) {
        return ((TextView) app.findViewById(id)).getCurrentTextColor();
    }

    @Test
    public void doorAndSitNamesChangeAtTheSectorBoundariesAndSitIsDoorPlus180() {
        launch();
        Object[][] door = {{0, "North"}, {22, "North"}, {23, "Northeast"}, {67, "Northeast"}, {68, "East"},
                {112, "East"}, {113, "Southeast"}, {157, "Southeast"}, {158, "South"}, {202, "South"},
                {203, "Southwest"}, {247, "Southwest"}, {248, "West"}, {292, "West"}, {293, "Northwest"},
                {337, "Northwest"}, {338, "North"}, {359, "North"}};
        for (Object[] c : door) {
            app.showDoorDirection((Integer) c[0]);
            assertEquals("Door: (" + c[1] + ") - " + c[0] + "°", text(R.id.text));
        }
        Object[][] sit = {{157f, "Sit: (Northwest) - 337°"}, {158f, "Sit: (North) - 338°"},
                {179f, "Sit: (North) - 359°"}, {180f, "Sit: (North) - 0°"}, {200f, "Sit: (North) - 20°"},
                {100.9f, "Sit: (West) - 280°"}, {0f, "Sit: (South) - 180°"}};
        for (Object[] c : sit) {
            app.showSitDirection((Float) c[0]);
            assertEquals(c[1], text(R.id.textbt));
        }
    }

    @Test
    public void son24LabelIsLeftOutForTheme0AndRoundedToTheNearest15DegreesOtherwise() {
        launch();
        app.showDoorDirection(100);
        assertEquals("Door: (East) - 100°", text(R.id.text));
        CompassState.setThemeId(1);
        String[] son24 = app.getResources().getStringArray(R.array.son24);
        assertEquals("Yi", son24[7]);
        app.showDoorDirection(100);
        assertEquals("Door: Yi (East) - 100°", text(R.id.text));
        app.showDoorDirection(359);
        assertEquals("Door: Zi (North) - 359°", text(R.id.text));
        app.showDoorDirection(360);
        assertEquals("Door: Zi (North) - 360°", text(R.id.text));
        app.showDoorDirection(450);
        assertEquals("Door: Mao (East) - 450°", text(R.id.text));
        app.showDoorDirection(470);
        assertEquals("Door: Yi (East) - 470°", text(R.id.text));
        app.showSitDirection(100);
        assertEquals("Sit: Xin (West) - 280°", text(R.id.textbt));
        app.showSitDirection(450);
        assertEquals("Sit: You (West) - 270°", text(R.id.textbt));
        app.showSitDirection(175);
        assertEquals("Sit: Zi (North) - 355°", text(R.id.textbt));
    }

    @Test
    public void fieldStrengthOutside21To69MicroteslaShowsTheMagneticWarning() {
        launch();
        String warning = app.getString(R.string.mag_warning_mess);
        Object[][] cases = {{21.5f, 21, "Sit: (West) - 270°"}, {20.5f, 20, warning},
                {70.5f, 70, warning}, {69.5f, 69, "Sit: (West) - 270°"}};
        // Each bound is reached from the other side, so a missed update leaves a wrong text.
        for (Object[] c : cases) {
            // Field along the phone's left edge: the top faces east.
            MainLaunch.sense(Sensor.TYPE_MAGNETIC_FIELD, -(Float) c[0], 0f, 0f);
            assertEquals(c[1], CompassState.getMagneticStrength());
            assertEquals(c[1] + "µT", text(R.id.magnetic_text));
            assertEquals(c[2], text(R.id.textbt));
            boolean warned = c[2] == warning;
            assertEquals(warned ? WARN : Color.parseColor("#FFF200"), color(R.id.textbt));
            assertEquals(warned ? WARN : Color.parseColor("#FFF200"), color(R.id.text));
            assertEquals(warned ? WARN : Color.WHITE, color(R.id.magnetic_text));
        }
    }

    @Test
    public void magnetometerAccuracyOf1OrLessShowsTheCalibrationWarning() {
        launch();
        SensorManager sm = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        Sensor magnetometer = sm.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
        String calibrate = app.getString(R.string.cali_warning_mess);
        app.onAccuracyChanged(magnetometer, 1);
        MainLaunch.sense(Sensor.TYPE_MAGNETIC_FIELD, -45f, 0f, 0f);
        assertEquals(calibrate, text(R.id.textbt));
        assertEquals(WARN, color(R.id.textbt));
        assertEquals(WARN, color(R.id.text));
        // Calibration beats the magnetic warning, which keeps only its colour.
        MainLaunch.sense(Sensor.TYPE_MAGNETIC_FIELD, -20.5f, 0f, 0f);
        assertEquals(calibrate, text(R.id.textbt));
        assertEquals(WARN, color(R.id.magnetic_text));
        app.onAccuracyChanged(magnetometer, 2);
        app.onAccuracyChanged(sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), 0);
        assertEquals(2, CompassState.getAccuracy());
        MainLaunch.sense(Sensor.TYPE_MAGNETIC_FIELD, -45f, 0f, 0f);
        assertEquals("Sit: (West) - 270°", text(R.id.textbt));
        assertEquals(Color.parseColor("#FFF200"), color(R.id.textbt));
    }

    @Test
    public void negativeAzimuthWrapsTo0To360AfterTheCorrectionIsAdded() {
        launch();
        // Field along the phone's right edge: the top faces west, raw azimuth -90.
        MainLaunch.sense(Sensor.TYPE_MAGNETIC_FIELD, 30f, 0f, -40f);
        assertEquals(270f, CompassState.getAzimuth(), 0f);
        assertEquals("Door: (West) - 270°", text(R.id.text));
        assertEquals("Sit: (East) - 90°", text(R.id.textbt));
        CompassState.setCorrection(180);
        MainLaunch.sense(Sensor.TYPE_MAGNETIC_FIELD, 30f, 0f, -40f);
        assertEquals(90f, CompassState.getAzimuth(), 0f);
        assertEquals("Door: (East) - 90°", text(R.id.text));
        // Raw -60 plus 90 is 30, not 300 + 90.
        CompassState.setCorrection(90);
        MainLaunch.sense(Sensor.TYPE_MAGNETIC_FIELD, 26f, 15f, -40f);
        assertEquals(30f, CompassState.getAzimuth(), 0f);
        assertEquals("Door: (Northeast) - 30°", text(R.id.text));
    }
}
