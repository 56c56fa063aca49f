/*
 * Robolectric tests of the settings overlay, the scan-line render thread across the lifecycle,
 * back and quit handling, the error and exception dialogs, AdManager's banner and interstitial,
 * and AppContext helpers. Most tests launch the main screen with launchMain; the animation test
 * drives an ActivityController so it can pause, resume and destroy the activity. Private members
 * are reached by reflection where the tests need them.
 */
package com.jalbevex.qrcodescanner;

import static com.jalbevex.qrcodescanner.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.interstitial.InterstitialAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

/** Settings, animation, back and exit, errors, ads, and AppContext. */
@RunWith(RobolectricTestRunner.class)
public class ScreenTest {

    /**
     * Searches all descendants of mainLayout and fails the test if no banner is found.
     */
    private static AdView banner(QrScanActivity activity) {
        for (View v : views(activity.mainLayout)) if (v instanceof AdView) return (AdView) v;
        throw new AssertionError("no banner");
    }

    @Test
    public void settingsOverlayTogglesTheFlagsAndBackClosesIt() throws Exception {
        QrScanActivity activity = launchMain();
        withText(activity.mainLayout, "Settings").performClick();
        View overlay = activity.scanView.cameraSetting.view;
        assertSame(activity.mainLayout, overlay.getParent());
        CheckBox vibrate = (CheckBox) withText(overlay, "Vibrate on scan");
        CheckBox animate = (CheckBox) withText(overlay, "Animate the scan line");
        assertTrue(vibrate.isChecked() && animate.isChecked());
        vibrate.performClick();
        assertFalse(activity.vibrateEnabled);
        animate.performClick();
        assertFalse(activity.animateEnabled);
        animate.performClick();
        assertTrue(activity.animateEnabled);

        // Back closes the overlay first, clearing cameraSetting and detaching the view.
        activity.onBackPressed();
        assertNull(activity.scanView.cameraSetting);
        assertNull(overlay.getParent());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theScanLineMovesWhileAnimatingAndStopsWithTheActivity() throws Exception {
        ActivityController<QrScanActivity> controller = startMain();
        QrScanActivity activity = controller.get();
        QrScannerView view = activity.scanView;
        // The thread is held so it can be joined after pause ends it.
        Thread thread = view.renderThread;
        float before = view.scanLinePos;
        // 300 ms gives the render thread time to move the line.
        Thread.sleep(300);
        assertNotEquals(before, view.scanLinePos, 0f);

        // Pausing stops the render thread and also pauses the banner.
        controller.pause();
        thread.join(2000);
        assertFalse(thread.isAlive());
        assertTrue(banner(activity).paused);

        // With animation off before resume, the banner resumes but the line stays still.
        activity.animateEnabled = false;
        controller.resume();
        assertFalse(banner(activity).paused);
        float still = view.scanLinePos;
        Thread.sleep(300);
        assertEquals(still, view.scanLinePos, 0f);

        // 0.5 of the 300-pixel height puts the red line near row 150, checked at row 151; the
        // corner pixel shows the dark grey background.
        view.scanLinePos = 0.5f;
        view.layout(0, 0, 300, 300);
        Bitmap screen = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(screen));
        assertEquals(Color.DKGRAY, screen.getPixel(5, 5));
        assertEquals(Color.RED, screen.getPixel(150, 151));

        // Resume may have started a new thread, so the current one is read again.
        thread = view.renderThread;
        // releaseResources ends the render thread and drops imagePicker.
        view.releaseResources();
        thread.join(2000);
        assertFalse(thread.isAlive());
        assertNull(view.imagePicker);
        // Running the full lifecycle to destroy also destroys the banner.
        controller.pause().stop().destroy();
        assertTrue(banner(activity).destroyed);
    }

    @Test
    public void backClosesSettingsThenThePopupThenAsksToQuit() throws Exception {
        final QrScanActivity activity = launchMain();
        withText(activity.mainLayout, "Settings").performClick();
        activity.scanView.showScanResult("text");
        activity.onBackPressed();
        assertNull(activity.scanView.cameraSetting);
        assertNotNull(activity.scanView.activePopup);
        activity.onBackPressed();
        assertNull(activity.scanView.activePopup);

        activity.onBackPressed();
        final AlertDialog quit = latestDialog();
        assertEquals("Are you sure you want to quit the app?", message(quit));
        // The helper runs the press with exit blocked, so the quit path can finish the activity
        // inside the test.
        withExitBlocked(new Runnable() {
            public void run() {
                press(quit, AlertDialog.BUTTON_POSITIVE);
            }
        });
        assertTrue(activity.isFinishing());
        // Quitting also drops scanView.
        assertNull(activity.scanView);
    }

    @Test
    public void errorsShowTheFailureTheCodedErrorAndTheExceptionDialogs() throws Exception {
        QrScanActivity activity = launchMain();
        // handleError is private, so it is reached by reflection.
        Method handleError = QrScanActivity.class.getDeclaredMethod("handleError", Exception.class);
        handleError.setAccessible(true);
        // A plain exception with a message gets a dialog titled "fail" that shows that message.
        handleError.invoke(activity, new Exception("disk full"));
        AlertDialog failure = latestDialog();
        assertEquals("fail", String.valueOf(shadowOf(failure).getTitle()));
        assertEquals("disk full", message(failure));

        // A NullPointerException instead gets the coded 9999 dialog with a custom view whose third
        // view is the text.
        handleError.invoke(activity, new NullPointerException());
        View body = shadowOf(latestDialog()).getView();
        TextView content = (TextView) views(body).get(2);
        assertTrue(content.getText().toString().startsWith("undefined error\nError code : 9999"));
        assertTrue(content.getTextSize() > 0);
        // The button copies the support address and shows it again in the toast.
        withText(body, "↑Copy email address").performClick();
        assertEquals("support@mail.example", new ClipboardHelper(activity).readClipboardText());
        assertEquals("Success: copied\nsupport@mail.example", ShadowToast.getTextOfLatestToast());

        // The message is "error code : N", a blank line, then the exception's message, or its
        // class name when the message is null.
        AppContext.getInstance().showExceptionDialog(7, new Exception("bad input"));
        assertEquals("error code : 7\n\nbad input", message(latestDialog()));
        AppContext.getInstance().showExceptionDialog(8, new IllegalStateException());
        assertTrue(message(latestDialog()).startsWith("error code : 8\n\njava.lang.IllegalStateException"));
    }

    @Test
    public void adsStandInBannerAndInterstitialThroughAdManager() throws Exception {
        QrScanActivity activity = launchMain();
        // Builds its own AdManager on the live main layout.
        AdManager ads = new AdManager(activity, activity.mainLayout, true);
        // loadBanner appends the banner as the last child; idle lets the load finish.
        ads.loadBanner(0f);
        AdView banner = (AdView) activity.mainLayout.getChildAt(activity.mainLayout.getChildCount() - 1);
        idle();
        assertTrue(banner.loaded);
        // Hide detaches the banner, show puts it back on mainLayout, remove detaches it, and
        // destroy marks it destroyed.
        ads.hideBanner();
        assertTrue(ads.isBannerHidden());
        assertNull(banner.getParent());
        ads.showBanner();
        assertFalse(ads.isBannerHidden());
        assertSame(activity.mainLayout, banner.getParent());
        ads.removeBanner();
        assertNull(banner.getParent());
        ads.destroyBanner();
        assertTrue(banner.destroyed);

        // interstitialAd is private, so it is read by reflection.
        Field held = AdManager.class.getDeclaredField("interstitialAd");
        held.setAccessible(true);
        ads.loadInterstitial();
        idle();
        InterstitialAd first = (InterstitialAd) held.get(ads);
        assertFalse(first.shown);
        // Showing an ad displays the held one and replaces it with a new, non-null ad.
        ads.showInterstitial();
        idle();
        assertTrue(first.shown);
        assertNotSame(first, held.get(ads));
        assertNotNull(held.get(ads));
    }

    @Test
    public void appContextStorageToastMessagesAndFailuresInBothLanguages() throws Exception {
        QrScanActivity activity = launchMain();
        AppContext app = AppContext.getInstance();
        // storagePath is the external files directory plus a trailing slash.
        assertEquals(activity.getExternalFilesDir(null).getAbsolutePath() + "/", app.storagePath);
        app.context = new ContextWrapper(activity) {
            @Override
            public File getExternalFilesDir(String type) {
                return null;
            }
        };
        // With no external directory, initStoragePath falls back to the internal files directory.
        app.initStoragePath();
        assertEquals(activity.getFilesDir().getAbsolutePath() + "/", app.storagePath);
        // 85 percent of 1080 is 918.
        assertEquals(918, app.percentOf(1080, 85));

        // Puts the activity back so toasts and dialogs have a window.
        app.context = activity;
        app.showToast("toasted");
        assertEquals("toasted", ShadowToast.getTextOfLatestToast());
        app.showMessage("note");
        assertEquals("note", message(latestDialog()));
        // With isEnglish false, the title and button texts switch to Korean.
        app.isEnglish = false;
        app.showFailure("실패함");
        AlertDialog korean = latestDialog();
        assertEquals("실패", String.valueOf(shadowOf(korean).getTitle()));
        assertEquals("[ 확 인 ]", korean.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
    }
}
