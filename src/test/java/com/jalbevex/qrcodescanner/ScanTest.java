/*
 * Robolectric tests of QrScanActivity's scanning paths. They cover a camera scan through a
 * permission request and a SCAN intent to another app, the result popup with copy, open and back,
 * UrlWarningAnalyzer's warning rules, decoding a picked image, and the ClipboardHelper and
 * SpannedTextBuilder helpers. Each test starts from a main screen freshly launched in start().
 * Popup assertions read texts() in view order: the code format first, then the content, then any
 * warning, then the buttons.
 */
package com.jalbevex.qrcodescanner;

import static com.jalbevex.qrcodescanner.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Vibrator;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Camera scan, the result popup, scan from an image, and the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class ScanTest {

    /**
     * Replaced before every test, so no state carries over between tests.
     */
    QrScanActivity activity;

    @Before
    public void start() throws Exception {
        // launchMain returns an activity whose mainLayout and scanView are already built, so tests
        // can click main-screen buttons at once.
        activity = launchMain();
    }

    /**
     * Read afresh each call; the Robolectric shadow of this service reports whether a vibration is
     * running.
     */
    private Vibrator vibrator() {
        return (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
    }

    @Test
    public void cameraScanWithoutPermissionExplainsThenAsksForIt() {
        // Camera permission is not granted here, so the click shows an explanation dialog instead
        // of requesting the permission straight away.
        withText(activity.mainLayout, "Scan QR code").performClick();
        AlertDialog why = latestDialog();
        assertTrue(message(why).contains("camera"));
        // Only the positive button leads to the request, and the request must ask for CAMERA
        // alone.
        press(why, AlertDialog.BUTTON_POSITIVE);
        assertArrayEquals(new String[]{Manifest.permission.CAMERA},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
    }

    @Test
    public void cameraScanHandsOffToTheScannerAppAndShowsItsResult() {
        // Granting the permission first skips the explanation dialog from the previous test.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // the scanner app is another program: register an activity for its SCAN intent
        ComponentName scanner = new ComponentName("com.google.zxing.client.android", "com.google.zxing.client.android.CaptureActivity");
        // The activity and filter below let the SCAN intent resolve to an installed activity in
        // the test package manager.
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(scanner);
        IntentFilter filter = new IntentFilter("com.google.zxing.client.android.SCAN");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(scanner, filter);

        withText(activity.mainLayout, "Scan QR code").performClick();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // The started intent names the scanner app's package explicitly.
        assertEquals("com.google.zxing.client.android", started.intent.getPackage());

        // A cancelled result with null data must not open a popup.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
        assertNull(activity.scanView.activePopup);

        // The result arrives in the SCAN_RESULT and SCAN_RESULT_FORMAT extras; the popup shows the
        // format first and the text second.
        Intent result = new Intent().putExtra("SCAN_RESULT", "hello scanner").putExtra("SCAN_RESULT_FORMAT", "QR_CODE");
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, result);
        List<String> shown = texts(activity.scanView.activePopup.view);
        assertEquals("QR_CODE", shown.get(0));
        assertEquals("hello scanner", shown.get(1));
    }

    @Test
    public void resultPopupForAWebAddressWarnsCopiesOpensAndClosesOnBack() {
        // A private-range IP host, chosen so the popup carries a warning block.
        String url = "http://192.168.0.1/login";
        // startDecode gets the format and text before showScanResult displays them, the order
        // every test here follows.
        activity.scanView.startDecode("QR_CODE", url);
        activity.scanView.showScanResult(url);
        // Vibration is on by default, so showing a result vibrates.
        assertTrue(shadowOf(vibrator()).isVibrating());
        View popup = activity.scanView.activePopup.view;
        // The popup is a view attached straight to mainLayout, not a dialog, which is why back can
        // detach it later.
        assertSame(activity.mainLayout, popup.getParent());
        assertTrue(((TextView) withText(popup, url)).isTextSelectable());
        // The third text is the warning block, which starts with the host and a blank line.
        assertTrue(texts(popup).get(2).startsWith("192.168.0.1\n\n"));

        // Copy puts the full URL on the clipboard and confirms with a toast.
        withText(popup, "Copy").performClick();
        assertEquals(url, new ClipboardHelper(activity).readClipboardText());
        assertEquals("Copied", ShadowToast.getTextOfLatestToast());

        // Open starts an ACTION_VIEW intent with the URL as its data.
        withText(popup, "Open").performClick();
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals(url, open.getDataString());

        // Back both clears activePopup and detaches the view.
        activity.onBackPressed();
        assertNull(activity.scanView.activePopup);
        assertNull(popup.getParent());
    }

    @Test
    public void plainTextGetsNoOpenButtonAndNoVibrationWhenItIsOff() {
        activity.vibrateEnabled = false;
        activity.scanView.startDecode("EAN_13", "4006381333931");
        activity.scanView.showScanResult("4006381333931");
        assertFalse(shadowOf(vibrator()).isVibrating());
        List<String> shown = texts(activity.scanView.activePopup.view);
        assertEquals("EAN_13", shown.get(0));
        assertTrue(shown.contains("Copy"));
        assertFalse(shown.contains("Open"));
        // Exactly three texts remain for a non-URL value: the format, the content and Copy, with
        // no warning and no Open.
        assertEquals(3, shown.size());
    }

    /**
     * buildWarningViews returns null when no rule fires, and otherwise one TextView per rule that
     * fires.
     */
    @Test
    public void urlWarningRules() throws Exception {
        UrlWarningAnalyzer analyzer = new UrlWarningAnalyzer();
        assertNull(analyzer.buildWarningViews("https://www.example.com/"));
        // An '@' in the path after the host does not fire; the one before the host in the case
        // below does.
        assertNull(analyzer.buildWarningViews("https://www.youtube.com/@channel"));
        assertTrue(analyzer.buildWarningViews("http://10.0.0.1/a")[0].getText().toString().contains("IP 주소를 발견"));
        // Only three numeric parts, so it is not treated as an IP address.
        assertNull(analyzer.buildWarningViews("http://1.2.123"));
        // Hex-written octets get their own message, separate from the dotted-decimal one.
        assertTrue(analyzer.buildWarningViews("http://0xC0.0xA8.0x00.0x01/")[0].getText().toString().contains("16진수 IP"));
        TextView at = analyzer.buildWarningViews("https://bank.example@evil.example/")[0];
        ForegroundColorSpan[] spans = ((Spanned) at.getText()).getSpans(0, at.length(), ForegroundColorSpan.class);
        // The colour span starts at the '@', highlighting where the real host begins.
        assertEquals(at.getText().toString().indexOf('@'), ((Spanned) at.getText()).getSpanStart(spans[0]));
        // A second scheme after a double slash in the path fires its own rule.
        assertTrue(analyzer.buildWarningViews("https://a.example/go//http://b.example")[0].getText().toString().contains("리다이렉션"));
        // The 20-character prefix plus 40 gives 60 characters for the milder length message; the
        // next case has 20 plus 60, that is 80 characters, for the stronger one.
        String suspicious = "https://example.com/" + "a".repeat(40);
        assertTrue(analyzer.buildWarningViews(suspicious)[0].getText().toString().contains("자 : 길이가 너무 긴 의심되는"));
        String very = "https://example.com/" + "a".repeat(60);
        assertTrue(analyzer.buildWarningViews(very)[0].getText().toString().contains("매우 의심되는"));
        // An IP host plus an '@' fire two rules, so two views come back.
        assertEquals(2, analyzer.buildWarningViews("http://10.0.0.1/x@y").length);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void scanFromAnImageDecodesThePickedPicture() throws Exception {
        // Lets PickedFiles.put below hand out URIs the activity can open.
        PickedFiles.register();
        withText(activity.mainLayout, "Scan from image").performClick();
        // The positive choice leads to ACTION_PICK; the negative one in the next test leads to
        // ACTION_GET_CONTENT.
        press(latestDialog(), AlertDialog.BUTTON_POSITIVE);
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(34873, pick.requestCode);
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());

        // qrBitmap draws the text as a 300-pixel code; NATIVE graphics mode gives real pixels to
        // decode.
        Intent picked = new Intent().setData(PickedFiles.put("code.png", qrBitmap("from an image", 300)));
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, picked);
        List<String> shown = texts(activity.scanView.activePopup.view);
        assertEquals("QR_CODE", shown.get(0));
        assertEquals("from an image", shown.get(1));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void anImageWithoutACodeGivesAMessage() throws Exception {
        PickedFiles.register();
        // An all-white image, so decoding finds nothing.
        Bitmap blank = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        blank.eraseColor(Color.WHITE);
        activity.scanView.imagePicker.launchPicker(false, 111);
        press(latestDialog(), AlertDialog.BUTTON_NEGATIVE);
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(PickedFiles.put("blank.png", blank)));
        // A failed decode shows a message dialog and opens no popup.
        assertEquals("No code was found in the image.", message(latestDialog()));
        assertNull(activity.scanView.activePopup);
    }

    @Test
    public void clipboardReadsBackAndIgnoresNull() {
        ClipboardHelper clipboard = new ClipboardHelper(activity);
        // An empty clipboard reads back as null.
        assertNull(clipboard.readClipboardText());
        clipboard.copyToClipboard("first");
        // A null copy is ignored and the earlier text stays.
        clipboard.copyToClipboard(null);
        assertEquals("first", clipboard.readClipboardText());
    }

    @Test
    public void spannedTextColoursFromStartUpToEnd() throws Exception {
        SpannedTextBuilder builder = new SpannedTextBuilder();
        // Without a range array no view is built.
        assertNull(builder.buildSpannedView("QR Scan", Color.RED, null));
        SpannedTextBuilder.SpanRange range = new SpannedTextBuilder.SpanRange();
        range.start = 0;
        range.end = 2;
        // The null entry in the array is skipped, so only one span results; end is exclusive, so 0
        // to 2 colours "QR".
        TextView bold = builder.buildSpannedView("QR Scan", Color.RED, new SpannedTextBuilder.SpanRange[]{range, null});
        Spanned text = (Spanned) bold.getText();
        ForegroundColorSpan[] spans = text.getSpans(0, text.length(), ForegroundColorSpan.class);
        assertEquals(1, spans.length);
        assertEquals(2, text.getSpanEnd(spans[0]));
        assertEquals(Color.RED, spans[0].getForegroundColor());
        assertEquals(Typeface.BOLD, bold.getTypeface().getStyle());
        // With the italic flag, the span from 3 to 7 of "QR Scan" covers "Scan".
        TextView italic = builder.createStyledView("QR Scan", Color.BLUE, 3, 7, true);
        assertEquals(Typeface.ITALIC, italic.getTypeface().getStyle());
        assertEquals(3, ((Spanned) italic.getText()).getSpanStart(((Spanned) italic.getText()).getSpans(0, 7, ForegroundColorSpan.class)[0]));
    }
}
