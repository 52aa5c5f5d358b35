/*
 * Tests of the capture screen: the main screen's save button passes its frame capture through the
 * static SaveActivity.bitmap, which SaveActivity shows when built. Saving asks for a JPEG document
 * with request code 1001 and writes to the Uri sent back; sharing sends a chooser around an
 * ACTION_SEND of that Uri, or of a file provider Uri once a save has failed; the interstitial
 * shows or not by LICENSELK.
 */
package com.garteno.labanphongthuy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * NATIVE graphics gives bitmaps real pixels and encoding, which the JPEG header checks need.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SaveActivityTest {

    private static SaveActivity open() {
        // Set before the build, since the activity takes its image from this static when created.
        SaveActivity.bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        SaveActivity save = Robolectric.buildActivity(SaveActivity.class).setup().get();
        MainLaunch.idle();
        return save;
    }

    private static void save(SaveActivity save, Uri uri) {
        save.onOptionsItemSelected(new RoboMenuItem(R.id.action_save));
        Intent picker = shadowOf(save).getNextStartedActivityForResult().intent;
        // Answers the document picker as if the user had chosen uri.
        shadowOf(save).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(uri));
    }

    private static Intent share(SaveActivity save) {
        save.onOptionsItemSelected(new RoboMenuItem(R.id.action_share));
        Intent chooser = shadowOf(save).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real send; its JPEG stream is what the tests check.
        Intent target = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        assertEquals(Intent.ACTION_SEND, target.getAction());
        assertEquals("image/jpeg", target.getType());
        return target;
    }

    private static void assertJpeg(byte[] bytes) {
        assertTrue(bytes.length > 2);
        // Every JPEG begins with the start-of-image marker FF D8.
        assertEquals((byte) 0xFF, bytes[0]);
        assertEquals((byte) 0xD8, bytes[1]);
    }

    @Test
    public void saveButtonHandsTheMainFrameCaptureToSaveActivityWhichShowsIt() {
        MainLaunch.agreed();
        AndroidCompassActivity app = MainLaunch.start().get();
        // Cleared so the size checks see only the bitmap this click captures.
        SaveActivity.bitmap = null;
        app.findViewById(R.id.button_capture).performClick();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(SaveActivity.class.getName(), started.getComponent().getClassName());
        View frame = app.findViewById(R.id.main_frame);
        Bitmap shot = SaveActivity.bitmap;
        assertTrue(frame.getWidth() > 0);
        // The capture is exactly the main frame's size.
        assertEquals(frame.getWidth(), shot.getWidth());
        assertEquals(frame.getHeight(), shot.getHeight());
        assertEquals(View.VISIBLE, app.findViewById(R.id.adView).getVisibility());

        SaveActivity save = Robolectric.buildActivity(SaveActivity.class, started).setup().get();
        // The built SaveActivity shows that very bitmap object, not a copy.
        assertSame(shot, ((BitmapDrawable) save.imageView.getDrawable()).getBitmap());
    }

    @Test
    public void saveAsksForAJpegDocumentWritesItAndShareSendsThatDocument() {
        SaveActivity save = open();
        save.onOptionsItemSelected(new RoboMenuItem(R.id.action_save));
        ShadowActivity.IntentForResult picked = shadowOf(save).getNextStartedActivityForResult();
        assertEquals(1001, picked.requestCode);
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, picked.intent.getAction());
        assertEquals("image/jpeg", picked.intent.getType());
        assertTrue(picked.intent.hasCategory(Intent.CATEGORY_OPENABLE));
        assertTrue(picked.intent.getStringExtra(Intent.EXTRA_TITLE).endsWith(".jpg"));

        Uri uri = Uri.parse("content://com.example.docs/document/compass.jpg");
        ByteArrayOutputStream doc = new ByteArrayOutputStream();
        // Bytes written to this Uri land in doc, so the saved file can be checked.
        shadowOf(save.getContentResolver()).registerOutputStream(uri, doc);
        shadowOf(save).receiveResult(picked.intent, Activity.RESULT_OK, new Intent().setData(uri));
        assertJpeg(doc.toByteArray());
        // The name after the success text matches the Uri's last segment, compass.jpg.
        assertEquals(save.getString(R.string.save_success) + " compass.jpg", ShadowToast.getTextOfLatestToast());

        // After a successful save, sharing sends that same document Uri.
        assertEquals(uri, share(save).getParcelableExtra(Intent.EXTRA_STREAM, Uri.class));
    }

    @Test
    public void failedSaveToastsAndShareThenSendsAFreshCaptureThroughTheFileProvider() throws Exception {
        SaveActivity save = open();
        Uri first = Uri.parse("content://com.example.docs/document/first.jpg");
        shadowOf(save.getContentResolver()).registerOutputStream(first, new ByteArrayOutputStream());
        save(save, first);
        // No stream is registered for this Uri, so writing to it fails; after that failure the
        // share no longer uses the first document.
        save(save, Uri.parse("content://com.example.nowhere/document/second.jpg"));
        assertEquals(save.getString(R.string.save_failed), ShadowToast.getTextOfLatestToast());

        Uri stream = share(save).getParcelableExtra(Intent.EXTRA_STREAM, Uri.class);
        assertEquals("content", stream.getScheme());
        assertEquals("com.garteno.labanphongthuy.fileprovider", stream.getAuthority());
        // Reading the share Uri goes through the provider, which opens the file its path names;
        // that file holds a JPEG.
        try (InputStream in = save.getContentResolver().openInputStream(stream)) {
            assertJpeg(in.readAllBytes());
        }
    }

    @Test
    public void interstitialShowsOnceForAnUnlicensedUserAndNeverForALicensedOne() {
        RuntimeEnvironment.getApplication().getSharedPreferences("LBPT_SETTINGS", Context.MODE_PRIVATE)
                .edit().putInt("LICENSELK", 2).commit();
        open();
        // With LICENSELK 2 no dialog is shown at all.
        assertEquals(0, ShadowDialog.getShownDialogs().size());

        RuntimeEnvironment.getApplication().getSharedPreferences("LBPT_SETTINGS", Context.MODE_PRIVATE)
                .edit().putInt("LICENSELK", 0).commit();
        // With LICENSELK 0 the screen is only brought to resume, then main tasks run one at a
        // time.
        Robolectric.buildActivity(SaveActivity.class).create().start().resume();
        // Task by task, so a chain of shows ends the loop instead of hanging it: each load answers
        // at once, and the one after the shown ad is kept.
        for (int i = 0; i < 20 && ShadowDialog.getShownDialogs().size() < 2; i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        // Exactly one ad shows; a second show would end the loop early and fail here.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        Dialog ad = ShadowDialog.getLatestDialog();
        assertTrue(ad.isShowing());
    }
}
