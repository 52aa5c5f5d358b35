/*
 * Robolectric tests of the main compass screen. Each test launches it through MainLaunch, past the
 * licence check's exit, then feeds sensor readings, clicks views or picks rows in the latest alert
 * dialog, runs the main looper, and checks the shown texts, the stored settings and the static
 * state in CompassState and AndroidCompassActivity.
 */
package com.garteno.labanphongthuy;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.location.Location;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toolbar;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import lib.CompassState;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /**
     * These values are static, so a new activity does not clear them; resetting them keeps one
     * test's readings and modes out of the next, and agreed() makes each launch a later one, past
     * the policy agreement.
     */
    @Before
    public void resetSensorState() {
        Arrays.fill(SensorLocationActivity.accelerometerValues, 0f);
        Arrays.fill(SensorLocationActivity.magnetometerValues, 0f);
        SensorLocationActivity.geomagfield = null;
        CompassState.setAccuracy(3);
        CompassState.setBubbleMode(0);
        CompassState.setCorrection(0);
        MainLaunch.agreed();
    }

    // Phone flat, screen up; the horizontal field points along -x, so the top of the phone faces east.
    private static void faceEast() {
        MainLaunch.sense(Sensor.TYPE_ACCELEROMETER, 0f, 0f, 9.81f);
        // Strength is sqrt(30² + 40.5²) ≈ 50.4, which the screen shows as 50µT.
        MainLaunch.sense(Sensor.TYPE_MAGNETIC_FIELD, -30f, 0f, -40.5f);
        MainLaunch.idle();
    }

    private static String text(AndroidCompassActivity app, int id) {
        return ((TextView) app.findViewById(id)).getText().toString();
    }

    /**
     * Clicks that row of the latest alert dialog's list, passing it as both position and id, then
     * runs the looper so the choice takes effect before anything is read.
     */
    private static void pick(int position) {
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, position, position);
        MainLaunch.idle();
    }

    @Test
    public void launchBuildsTheScreenThenTheLicenceCheckRefuses() {
        AndroidCompassActivity app = MainLaunch.start().get();
        // The refused licence check finishes the activity, but its views stay usable for the
        // checks in these tests.
        assertTrue(app.isFinishing());
        assertEquals(app.getString(R.string.app_name), app.getTitle());
        CompassView compass = app.findViewById(R.id.compass);
        assertEquals(compass, AndroidCompassActivity.getCompassView());
        assertTrue(compass.compassBitmap != null && app.compassImageId == 0);
    }

    @Test
    public void sensorReadingFacingEastShowsEastDoorWestSitFieldAndRedrawsTheCard() {
        AndroidCompassActivity app = MainLaunch.start().get();
        CompassView compass = app.findViewById(R.id.compass);
        // Clears the flag set by the launch's own drawing, so the last check sees only a redraw
        // the readings caused.
        shadowOf(compass).clearWasInvalidated();
        faceEast();
        // East is 90°; the sitting side is the opposite one, 90 + 180 = 270°, West.
        assertEquals("Door: (East) - 90°", text(app, R.id.text));
        assertEquals("Sit: (West) - 270°", text(app, R.id.textbt));
        assertEquals("50µT", text(app, R.id.magnetic_text));
        assertTrue(shadowOf(compass).wasInvalidated());
    }

    @Test
    public void verticalDragOnTheCompassZoomsByTwentyToTheMinusDragFraction() {
        AndroidCompassActivity app = MainLaunch.start().get();
        CompassView compass = app.findViewById(R.id.compass);
        float zoom = AndroidCompassActivity.zoomState.getZoom();
        float h = compass.getHeight();
        assertTrue(h > 0);
        long t = SystemClock.uptimeMillis();
        // The drag goes from 0.75h up to 0.25h, a fraction of -0.5 of the height, so the zoom is
        // multiplied by 20^0.5 = √20 ≈ 4.47.
        compass.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50f, h * 0.75f, 0));
        compass.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 50f, h * 0.25f, 0));
        assertEquals(zoom * Math.sqrt(20), AndroidCompassActivity.zoomState.getZoom(), 1e-4);
    }

    @Test
    public void toolbarSwitchOffFreezesTheLinesAndOnResumesThem() {
        AndroidCompassActivity app = MainLaunch.start().get();
        faceEast();
        Toolbar bar = app.findViewById(R.id.toolbar);
        CompoundButton power = bar.getMenu().findItem(R.id.main_switch).getActionView().findViewById(R.id.onoffBtn);
        assertTrue("the compass runs, so the switch shows on", power.isChecked());
        power.performClick();
        assertEquals(app.getString(R.string.turn_off), ShadowToast.getTextOfLatestToast());
        // A field along +y (30 and 40, strength 50) would read North; while switched off, the door
        // text keeps East.
        MainLaunch.sense(Sensor.TYPE_MAGNETIC_FIELD, 0f, 30f, -40f);
        assertEquals("Door: (East) - 90°", text(app, R.id.text));
        power.performClick();
        assertEquals(app.getString(R.string.turn_on), ShadowToast.getTextOfLatestToast());
        MainLaunch.sense(Sensor.TYPE_MAGNETIC_FIELD, 0f, 30f, -40f);
        assertEquals("Door: (North) - 0°", text(app, R.id.text));
    }

    @Test
    public void themePickerStoresTheThemeLoadsItsCardShowsTheAdAndTheSon24Name() {
        AndroidCompassActivity app = MainLaunch.start().get();
        // After the theme pick the latest dialog is no alert but a showing one: the interstitial
        // prepared at launch.
        assertTrue(app.interstitialAd != null);
        app.findViewById(R.id.button_theme).performClick();
        pick(1);
        assertFalse(ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(1, app.getSharedPreferences("LBPT_SETTINGS", Context.MODE_PRIVATE).getInt("THEME_ID", -1));
        assertEquals(1, CompassState.getThemeId());
        assertEquals(1, app.compassImageId);
        faceEast();
        // Theme 1 adds a son24 name to the door text: 24 names of 15° each, so 90° falls at index
        // 90 / 15 = 6.
        String mao = app.getResources().getStringArray(R.array.son24)[6];
        assertEquals("Door: " + mao + " (East) - 90°", text(app, R.id.text));
    }

    @Test
    public void drawerCorrectionOfNinetyDegreesTurnsTheDoorLineAndIsStored() {
        AndroidCompassActivity app = MainLaunch.start().get();
        // The drawer's rows follow its menu: calibrate is the fourth.
        ((ViewGroup) app.navView.getChildAt(0)).getChildAt(3).performClick();
        pick(0);
        faceEast();
        // Row 0 sets a 90° correction, stored as CORRECTVL, which adds to the reading: 90° + 90° =
        // 180°, South.
        assertEquals("Door: (South) - 180°", text(app, R.id.text));
        assertEquals(90f, app.getSharedPreferences("LBPT_SETTINGS", Context.MODE_PRIVATE).getFloat("CORRECTVL", 0f), 0f);
    }

    @Test
    public void drawerSwitchesToggleTheGridAndTrueNorth() {
        AndroidCompassActivity app = MainLaunch.start().get();
        // Each drawer switch is its menu item's action view; one click turns its flag from on to
        // off.
        View grid = app.navView.getMenu().findItem(R.id.nav_grid).getActionView();
        assertTrue(CompassState.isGridEnabled());
        grid.performClick();
        assertFalse(CompassState.isGridEnabled());
        View trueNorth = app.navView.getMenu().findItem(R.id.nav_truenorth).getActionView();
        assertTrue(AndroidCompassActivity.trueNorth);
        trueNorth.performClick();
        assertFalse(AndroidCompassActivity.trueNorth);
    }

    @Test
    public void locationFixShowsDegreesMinutesSecondsAndDenialShowsTheRationale() {
        AndroidCompassActivity app = MainLaunch.start().get();
        // The launch asked for location permission with request code 10, the code the denial below
        // answers.
        assertEquals(10, shadowOf(app).getLastRequestedPermission().requestCode);
        Location fix = new Location("gps");
        fix.setLatitude(21.0285);
        fix.setLongitude(105.8342);
        app.onLocationChanged(fix);
        // Fractions are cut, not rounded: 0.0285 × 60 = 1.71 gives 1', then 0.71 × 60 = 42.6 gives
        // 42''; likewise 0.8342 gives 50.05' and then 3.12''.
        assertEquals("21° 1' 42''\n105° 50' 3''", text(app, R.id.longlat_text));
        assertEquals(View.GONE, app.findViewById(R.id.magnetic_text).getVisibility());
        int denied = PackageManager.PERMISSION_DENIED;
        // Denying both permissions under code 10 shows the rationale, titled by
        // R.string.localtion_permission.
        app.onRequestPermissionsResult(10, new String[] {ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION}, new int[] {denied, denied});
        AlertDialog rationale = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(rationale.isShowing());
        assertEquals(app.getString(R.string.localtion_permission), shadowOf(rationale).getTitle());
    }
}
