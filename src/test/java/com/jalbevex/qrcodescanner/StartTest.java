/*
 * Robolectric tests of the first-run flow and the main screen. A terms dialog comes first,
 * agreeing writes agreed.dat under storage() and shows a notice, and closing the notice builds the
 * main screen; a later launch with the marker shows the main screen at once. Declining finishes
 * the activity without a marker. Further tests check the main screen's buttons and banner, and
 * that a Korean locale gets Korean labels.
 */
package com.jalbevex.qrcodescanner;

import static com.jalbevex.qrcodescanner.AppTestSupport.*;
import static org.junit.Assert.*;

import android.app.AlertDialog;
import android.widget.Button;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.List;

/** Start and the main screen, through QrScanActivity as Robolectric runs it. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void agreeingShowsTheNoticeThenTheMainScreenAndIsRemembered() {
        // On a first run, setup shows the terms and builds no main layout yet.
        QrScanActivity first = Robolectric.buildActivity(QrScanActivity.class).setup().get();
        AlertDialog terms = latestDialog();
        assertTrue(message(terms).startsWith("제1장 총칙"));
        assertNull(first.mainLayout);

        // Agreeing writes the marker file, then shows a separate notice dialog.
        press(terms, AlertDialog.BUTTON_POSITIVE);
        assertTrue(new File(storage(), "agreed.dat").isFile());
        AlertDialog notice = latestDialog();
        assertNotSame(terms, notice);
        assertTrue(message(notice).contains("Camera permission"));
        // Closing the notice with the negative button still builds scanView.
        press(notice, AlertDialog.BUTTON_NEGATIVE);
        assertNotNull(first.scanView);

        // The marker from the first launch lets a new launch build the main layout at once, with
        // scanView as its child.
        QrScanActivity later = Robolectric.buildActivity(QrScanActivity.class).setup().get();
        assertNotNull(later.mainLayout);
        assertSame(later.mainLayout, later.scanView.getParent());
    }

    @Test
    public void disagreeingExitsWithoutTheMarker() {
        final QrScanActivity activity = Robolectric.buildActivity(QrScanActivity.class).setup().get();
        final AlertDialog terms = latestDialog();
        // Declining finishes the activity and writes no marker.
        withExitBlocked(new Runnable() {
            public void run() {
                press(terms, AlertDialog.BUTTON_NEGATIVE);
            }
        });
        assertTrue(activity.isFinishing());
        assertFalse(new File(storage(), "agreed.dat").exists());
    }

    @Test
    public void mainScreenHoldsTheScanViewAButtonForEachJobAndTheBanner() throws Exception {
        QrScanActivity activity = launchMain();
        // The default test locale is English, for both the activity and AppContext.
        assertTrue(activity.isEnglish);
        assertTrue(AppContext.getInstance().isEnglish);
        List<String> texts = texts(activity.mainLayout);
        for (String t : new String[]{"Scan QR code", "Scan from image", "Create QR code", "Back up files", "Sign files", "Verify files", "Settings"})
            assertTrue(t, texts.contains(t));
        int buttons = 0, banners = 0;
        for (android.view.View v : views(activity.mainLayout)) {
            if (v instanceof Button) buttons++;
            if (v instanceof AdView) banners++;
        }
        // Seven buttons, one per label above, plus exactly one banner.
        assertEquals(7, buttons);
        assertEquals(1, banners);
        // Dialog sizes are worked out during launch and must be positive.
        assertTrue(AppContext.getInstance().dialogWidth > 0 && AppContext.getInstance().dialogHeight > 0);
    }

    @Test
    @Config(qualifiers = "ko")
    public void aKoreanDeviceGetsKoreanTexts() throws Exception {
        QrScanActivity activity = launchMain();
        assertFalse(activity.isEnglish);
        List<String> texts = texts(activity.mainLayout);
        assertTrue(texts.contains("QR코드 스캔"));
        assertTrue(texts.contains("설정"));
    }
}
