package com.garteno.labanphongthuy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.garteno.labanphongthuy.common.BuyTask;
import com.google.android.gms.ads.AdView;
import com.google.android.material.navigation.NavigationView;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import lib.CompassState;

@RunWith(RobolectricTestRunner.class)
public class DrawerTest {

    private static SharedPreferences settings() {
        return prefs("LBPT_SETTINGS");
    }

    private static SharedPreferences prefs(String name) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    private static AndroidCompassActivity agreedScreen() {
        MainLaunch.agreed();
        AndroidCompassActivity app = MainLaunch.start().get();
        shadowOf(app).resetIsFinishing();
        return app;
    }

    private static void openDrawer(AndroidCompassActivity app) {
        ViewGroup bar = app.findViewById(R.id.toolbar);
        for (int i = 0; i < bar.getChildCount(); i++) {
            if (bar.getChildAt(i) instanceof ImageButton) bar.getChildAt(i).performClick();
        }
        assertTrue(app.findViewById(R.id.nav_view).isShown());
    }

    /** Opens the drawer as a user does and taps the row of the item; the drawer closes. */
    private static void tap(AndroidCompassActivity app, int itemId) {
        openDrawer(app);
        NavigationView nav = app.findViewById(R.id.nav_view);
        CharSequence title = nav.getMenu().findItem(itemId).getTitle();
        ViewGroup rows = (ViewGroup) nav.getChildAt(0);
        for (int i = 0; i < rows.getChildCount(); i++) {
            ViewGroup row = (ViewGroup) rows.getChildAt(i);
            if (title.equals(((TextView) row.getChildAt(1)).getText())) row.performClick();
        }
        assertFalse(nav.isShown());
        MainLaunch.idle();
    }

    @Test
    public void languageItemStoresChineseAndTheRestartedScreenIsChinese() {
        AndroidCompassActivity app = agreedScreen();
        tap(app, R.id.nav_lang);
        ListView list = ShadowAlertDialog.getLatestAlertDialog().getListView();
        list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
        assertEquals("zh-CN", settings().getString("LANGUAGE", ""));
        assertTrue(app.isFinishing());
        assertEquals(AndroidCompassActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        AndroidCompassActivity again = MainLaunch.start().get();
        assertEquals("风水罗盘", again.getTitle());
        assertEquals("帮助", ((NavigationView) again.findViewById(R.id.nav_view)).getMenu().getItem(0).getTitle());
    }

    private static AlertDialog firstLaunchAgreement() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        AndroidCompassActivity app = MainLaunch.start().get();
        shadowOf(app).resetIsFinishing();
        AlertDialog agree = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(agree.isShowing());
        assertEquals(app.getString(R.string.app_policy), shadowOf(agree).getTitle());
        assertFalse(shadowOf(agree).isCancelable());
        return agree;
    }

    @Test
    public void agreementOkStoresTheAgreement() {
        firstLaunchAgreement().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        MainLaunch.idle();
        assertEquals(1, settings().getInt("SHOW_AGREE", 0));
    }

    @Test
    public void agreementCancelOpensTheUninstallScreenAndFinishes() {
        AlertDialog agree = firstLaunchAgreement();
        agree.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        MainLaunch.idle();
        AndroidCompassActivity app = (AndroidCompassActivity) AndroidCompassActivity.getAppContext();
        Intent uninstall = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        assertEquals("package:com.example.labanphongthuy", uninstall.getDataString());
        assertTrue(app.isFinishing());
    }

    @Test
    public void helpAndAboutItemsOpenTheirDialogs() {
        AndroidCompassActivity app = agreedScreen();
        tap(app, R.id.nav_help);
        AlertDialog help = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.drawer_item_help), shadowOf(help).getTitle());
        help.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        tap(app, R.id.nav_about);
        AlertDialog about = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.about_title), shadowOf(about).getTitle());
    }

    @Test
    public void contactAndPrivacyItemsStartTheirIntents() {
        AndroidCompassActivity app = agreedScreen();
        tap(app, R.id.nav_contact);
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:support@developer.example", mail.getDataString());
        tap(app, R.id.nav_privacy);
        Intent privacy = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, privacy.getAction());
        assertEquals("https://developer.example/privacy/", privacy.getDataString());
    }

    @Test
    public void shopItemStartsBuyTask() {
        AndroidCompassActivity app = agreedScreen();
        tap(app, R.id.nav_shop);
        assertEquals(BuyTask.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backClosesTheDrawerFirstThenNeedsTwoPressesWithinTwoSeconds() {
        AndroidCompassActivity app = agreedScreen();
        openDrawer(app);
        app.onBackPressed();
        assertFalse(app.findViewById(R.id.nav_view).isShown());
        assertEquals(0, ShadowToast.shownToastCount());
        app.onBackPressed();
        assertEquals(app.getString(R.string.press_back_again_to_close_app), ShadowToast.getTextOfLatestToast());
        ShadowLooper.idleMainLooper(2001, TimeUnit.MILLISECONDS);
        app.onBackPressed();
        assertEquals(2, ShadowToast.shownToastCount());
        assertFalse(app.isFinishing());
        ShadowLooper.idleMainLooper(1900, TimeUnit.MILLISECONDS);
        app.onBackPressed();
        assertTrue(app.isFinishing());
    }

    @Test
    public void unlicensedUserGetsThePlaceholderBanner() {
        AndroidCompassActivity app = agreedScreen();
        LinearLayout ads = app.findViewById(R.id.adView);
        assertEquals(1, ads.getChildCount());
        assertTrue(ads.getChildAt(0) instanceof AdView);
    }

    @Test
    public void firstLaunchMovesOldSettingsAndPauseAndStartKeepThemInStep() {
        prefs("PREF_DATA").edit().putInt("THEME_ID", 2).putBoolean("TRUE_NORTH", false)
                .putFloat("CORRECTVL", 180f).putInt("LICENSELK", 2).commit();
        CompassState.setCorrection(0);
        ActivityController<AndroidCompassActivity> controller = MainLaunch.start();
        AndroidCompassActivity app = controller.get();
        assertTrue(settings().getBoolean("IS_UPGRARDE", false));
        assertEquals(2, settings().getInt("THEME_ID", 0));
        assertFalse(settings().getBoolean("TRUE_NORTH", true));
        assertEquals(180f, settings().getFloat("CORRECTVL", 0f), 0f);
        assertEquals(2, settings().getInt("LICENSELK", 0));
        assertEquals(180f, CompassState.getCorrection(), 0f);
        app.themeId = 4;
        controller.pause();
        assertEquals(4, settings().getInt("THEME_ID", 0));
        settings().edit().putInt("THEME_ID", 5).commit();
        controller.stop().start();
        assertEquals(5, app.themeId);
    }

    private static String languageFor(ActivityController<AndroidCompassActivity> controller, String system) {
        settings().edit().remove("LANGUAGE").commit();
        RuntimeEnvironment.setQualifiers(system);
        controller.pause().resume();
        return settings().getString("LANGUAGE", "");
    }

    @Test
    public void languageFollowsTheSystemUntilChosenAndIsVietnameseBeforeTheAgreement() {
        MainLaunch.agreed();
        ActivityController<AndroidCompassActivity> controller = MainLaunch.start();
        assertEquals("en-US", languageFor(controller, "en"));
        assertEquals("vi-VN", languageFor(controller, "vi"));
        assertEquals("zh-CN", languageFor(controller, "zh"));
        assertEquals("en-US", languageFor(controller, "fr"));
        controller.pause();
        settings().edit().putInt("SHOW_AGREE", 0).putString("LANGUAGE", "zh-CN").commit();
        controller.stop().start().resume();
        assertEquals("vi-VN", settings().getString("LANGUAGE", ""));
        assertEquals("La Bàn Phong Thủy", controller.get().getString(R.string.app_name));
    }
}
