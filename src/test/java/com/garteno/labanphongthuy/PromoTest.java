package com.garteno.labanphongthuy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import promo.PromoServer;

@RunWith(RobolectricTestRunner.class)
public class PromoTest {

    private static final String PKG = "com.example.other";

    private static AndroidCompassActivity launch() {
        MainLaunch.agreed();
        AndroidCompassActivity app = MainLaunch.start().get();
        // The refused licence finished the screen; the promo only shows on a live one.
        shadowOf(app).resetIsFinishing();
        return app;
    }

    private static String fetch(AndroidCompassActivity app) throws Exception {
        PromoServer server = new PromoServer(new JSONObject()
                .put("allocation_facebook", 3).put("allocation_custom", 4).put("allocation_apsmartwall", 5)
                .put("promoTitle", "Try Other").put("promoMessage", "Another app")
                .put("packageName", PKG).put("showCancel", true).put("packageImage", "")
                .put("imgWidth", 0).put("imgHeight", 0).toString());
        try {
            return app.new PromoFetchTask().doInBackground(server.start() + "/index.php/promoapp/client/segment");
        } finally {
            server.stop();
        }
    }

    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("LBPT_SETTINGS", Context.MODE_PRIVATE);
    }

    private static AlertDialog promoAfter(AndroidCompassActivity app, String result) {
        app.new PromoFetchTask().onPostExecute(result);
        MainLaunch.idle();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void fetchedPromoSavesAllocationsAndOkRemembersThePackageAndOpensTheStore() throws Exception {
        AndroidCompassActivity app = launch();
        long before = System.currentTimeMillis();
        AlertDialog dialog = promoAfter(app, fetch(app));
        assertEquals(3, prefs().getInt("allocation_facebook", -1));
        assertEquals(4, prefs().getInt("allocation_custom", -1));
        assertEquals(5, prefs().getInt("new_allocation_apsmartwall", -1));
        assertTrue(prefs().getLong("lastUpdateTime", 0) >= before);
        assertTrue(dialog.isShowing());
        assertEquals("Try Other", shadowOf(dialog).getTitle().toString());

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        MainLaunch.idle();
        assertTrue(prefs().getBoolean(PKG, false));
        Intent market = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=" + PKG, market.getDataString());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void laterAsksAgainOnTheNextFetchCancelNeverAgain() throws Exception {
        AndroidCompassActivity app = launch();
        String result = fetch(app);
        AlertDialog first = promoAfter(app, result);
        first.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        MainLaunch.idle();
        assertFalse(prefs().contains(PKG));

        AlertDialog second = promoAfter(app, result);
        assertNotSame(first, second);
        assertTrue(second.isShowing());
        second.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        MainLaunch.idle();
        assertTrue(prefs().contains(PKG));
        assertFalse(prefs().getBoolean(PKG, true));

        assertSame(second, promoAfter(app, result));
    }

    @Test
    public void shortResponseChangesNothingAndAnInstalledPackageIsNotOffered() throws Exception {
        AndroidCompassActivity app = launch();
        assertNull(promoAfter(app, "{\"success\":1,\"data\":[]}"));
        assertFalse(prefs().contains("lastUpdateTime"));

        PackageInfo installed = new PackageInfo();
        installed.packageName = PKG;
        shadowOf(app.getPackageManager()).installPackage(installed);
        assertNull(promoAfter(app, fetch(app)));
        assertEquals(3, prefs().getInt("allocation_facebook", -1));
        assertTrue(prefs().contains("lastUpdateTime"));
    }
}
