/*
 * Each test points PROMO_URL at a local PromoServer, launches the screen as a first launch and
 * answers dialogs. AsyncTask work waits in a paused executor, so a fetch runs only inside settle;
 * settle returns the latest alert dialog, the same object as before when nothing new was shown,
 * which is how the tests tell a skipped or empty fetch from one that offered a promo.
 */
package com.garteno.labanphongthuy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;

import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import promo.PromoServer;

/** The daily promo fetch, started by OK on a first launch's agreement, against a local promo server. */
@RunWith(RobolectricTestRunner.class)
public class PromoTest {

    /**
     * Package offered by the promos; its settings key holds the answer: true after OK, false after
     * Cancel, absent after Later.
     */
    private static final String PKG = "com.example.other";

    private final PausedExecutorService tasks = new PausedExecutorService();
    private PromoServer server;

    @After
    public void stop() {
        server.stop();
        tasks.shutdown();
    }

    /**
     * One promo entry as JSON; the three allocations are n, n + 1 and n + 2, so saved values show
     * which entry they came from: entry 6 gives 6, 7 and 8.
     */
    private static String entry(int allocation, String title, String pkg) throws Exception {
        return new JSONObject()
                .put("allocation_facebook", allocation).put("allocation_custom", allocation + 1)
                .put("allocation_apsmartwall", allocation + 2)
                .put("promoTitle", title).put("promoMessage", "Another app")
                .put("packageName", pkg).put("showCancel", true).put("packageImage", "")
                .put("imgWidth", 0).put("imgHeight", 0).toString();
    }

    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("LBPT_SETTINGS", Context.MODE_PRIVATE);
    }

    /** Points PROMO_URL at a new local promo server that serves these entries. */
    private void serve(String... entries) throws Exception {
        // Only the latest server runs, so a later fetch sees only these entries.
        if (server != null) server.stop();
        server = new PromoServer(entries);
        prefs().edit().putString("PROMO_URL", server.start()).commit();
    }

    /** A first launch whose settings point the promo fetch at a local server of these entries. */
    private AndroidCompassActivity firstLaunch(String... entries) throws Exception {
        serve(entries);
        // Set before the launch, so every AsyncTask the screen starts from then on waits in tasks.
        ShadowPausedAsyncTask.overrideExecutor(tasks);
        AndroidCompassActivity app = MainLaunch.start().get();
        // The refused licence finished the screen; the promo only shows on a live one.
        shadowOf(app).resetIsFinishing();
        return app;
    }

    /** Taps a dialog's button, waits for the fetch it may start, and shows what that fetch brought. */
    private AlertDialog tap(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        return settle();
    }

    private AlertDialog settle() {
        // The first idle runs the click and hands the fetch to tasks; runAll performs it; the
        // second idle lets its result reach the main thread, where any promo dialog is shown.
        MainLaunch.idle();
        tasks.runAll();
        MainLaunch.idle();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void agreementOkFetchesSavesTheLastAllocationsShowsEachPromoAndOkOpensTheStore() throws Exception {
        AndroidCompassActivity app = firstLaunch(entry(3, "First", "com.example.first"), entry(6, "Try Other", PKG));
        long before = System.currentTimeMillis();
        AlertDialog dialog = tap(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
        // The last entry's allocations, 6, 7 and 8, are the ones saved; the third goes under
        // new_allocation_apsmartwall.
        assertEquals(6, prefs().getInt("allocation_facebook", -1));
        assertEquals(7, prefs().getInt("allocation_custom", -1));
        assertEquals(8, prefs().getInt("new_allocation_apsmartwall", -1));
        assertTrue(prefs().getLong("lastUpdateTime", 0) >= before);
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Each entry gets its own dialog, in order: the one before last shows First and stays
        // showing.
        AlertDialog first = (AlertDialog) shown.get(shown.size() - 2);
        assertEquals("First", shadowOf(first).getTitle().toString());
        assertTrue(first.isShowing());
        assertEquals("Try Other", shadowOf(dialog).getTitle().toString());
        assertTrue(dialog.isShowing());

        tap(dialog, AlertDialog.BUTTON_POSITIVE);
        // OK stores true under the package, opens its store page through a market Uri and closes
        // the dialog.
        assertTrue(prefs().getBoolean(PKG, false));
        Intent market = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=" + PKG, market.getDataString());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void laterAsksAgainOnTheNextDaysFetchCancelNeverAgain() throws Exception {
        AndroidCompassActivity app = firstLaunch(entry(3, "Try Other", PKG));
        AlertDialog first = tap(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
        tap(first, AlertDialog.BUTTON_NEUTRAL);
        assertFalse(prefs().contains(PKG));
        // Within a day of the last fetch nothing is fetched.
        app.loadPromoInfos();
        assertSame(first, settle());

        // Without lastUpdateTime the next fetch counts as due, and the same entry is served again.
        prefs().edit().remove("lastUpdateTime").commit();
        app.loadPromoInfos();
        AlertDialog second = settle();
        // No answer was stored after Later, so the promo comes again as a new dialog.
        assertNotSame(first, second);
        assertTrue(second.isShowing());
        tap(second, AlertDialog.BUTTON_NEGATIVE);
        assertTrue(prefs().contains(PKG));
        assertFalse(prefs().getBoolean(PKG, true));

        // The fetch is due again, but Cancel stored false, so no dialog follows and the Cancel one
        // stays latest.
        prefs().edit().remove("lastUpdateTime").commit();
        app.loadPromoInfos();
        assertSame(second, settle());
    }

    @Test
    public void shortResponseChangesNothingAndAnInstalledPackageIsNotOffered() throws Exception {
        AndroidCompassActivity app = firstLaunch();
        AlertDialog agree = ShadowAlertDialog.getLatestAlertDialog();
        // With no entries given to the server, OK shows nothing new and not even lastUpdateTime is
        // written.
        assertSame(agree, tap(agree, AlertDialog.BUTTON_POSITIVE));
        assertFalse(prefs().contains("lastUpdateTime"));

        serve(entry(3, "Try Other", PKG));
        PackageInfo installed = new PackageInfo();
        installed.packageName = PKG;
        shadowOf(app.getPackageManager()).installPackage(installed);
        // A due fetch whose package is installed saves the allocations and the time but shows no
        // dialog.
        app.loadPromoInfos();
        assertSame(agree, settle());
        assertEquals(3, prefs().getInt("allocation_facebook", -1));
        assertTrue(prefs().contains("lastUpdateTime"));
    }
}
