package com.garteno.labanphongthuy;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

/** Starts the main screen as Android does; the tests go on behind the licence check that ends onCreate. */
public final class MainLaunch {

    /** Settings as a later launch finds them: moved from PREF_DATA once, and the policy accepted. */
    public static void agreed() {
        RuntimeEnvironment.getApplication().getSharedPreferences("LBPT_SETTINGS", Context.MODE_PRIVATE).edit()
                .putBoolean("IS_UPGRARDE", true).putInt("SHOW_AGREE", 1).commit();
    }

    /** Creates the main screen (the licence check refuses and asks for exit 0), then starts and shows it. */
    public static ActivityController<AndroidCompassActivity> start() {
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD));
        ActivityController<AndroidCompassActivity> app = Robolectric.buildActivity(AndroidCompassActivity.class);
        assertEquals(Integer.valueOf(0), ExitTrap.run(app::create));
        app.start().postCreate(null).resume().visible();
        idle();
        return app;
    }

    /** Sends sensor readings to the screen's registered listener, enough times for the low-pass filter to settle. */
    public static void sense(int type, float x, float y, float z) {
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        for (int i = 0; i < 60; i++) {
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                    .setSensor(sensors.getDefaultSensor(type)).setValues(new float[] {x, y, z}).build());
        }
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
