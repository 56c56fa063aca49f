/*
 * Robolectric tests for making a QR code from the main screen and for ColorPicker on its own. Each
 * test starts from launchMain, so the terms are already agreed. The creation test walks the text
 * and colour dialog, a logo picker answered through PickedFiles, the PNG saved in storage and
 * closing the shown code with back. Saved PNGs are decoded with ZXing and their pixels read, which
 * needs the native graphics mode.
 */
package com.jalbevex.qrcodescanner;

import static com.jalbevex.qrcodescanner.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** Creating a QR code, and the colour picker it uses. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CreateTest {

    QrScanActivity activity;

    @Before
    public void start() throws Exception {
        activity = launchMain();
    }

    /**
     * Edit fields in the depth-first views order.
     */
    private static List<EditText> fields(View root) {
        List<EditText> fields = new ArrayList<>();
        for (View v : views(root)) if (v instanceof EditText) fields.add((EditText) v);
        return fields;
    }

    private Bitmap savedCode() throws Exception {
        // Only files named qrcode_*.png count, and the first one listFiles yields is decoded;
        // listFiles has no set order, so each test should leave at most one.
        for (File f : storage().listFiles())
            if (f.getName().startsWith("qrcode_") && f.getName().endsWith(".png")) {
                byte[] png = Files.readAllBytes(f.toPath());
                return BitmapFactory.decodeByteArray(png, 0, png.length);
            }
        throw new AssertionError("no PNG saved");
    }

    private static int firstDarkPixel(Bitmap code) {
        // Scans row by row from the top-left; in a QR code the first non-white pixel lies on the
        // top-left finder pattern, so it shows the module colour.
        for (int y = 0; y < code.getHeight(); y++)
            for (int x = 0; x < code.getWidth(); x++)
                if (code.getPixel(x, y) != Color.WHITE) return code.getPixel(x, y);
        throw new AssertionError("all white");
    }

    @Test
    public void createsAColouredCodeWithALogoShowsSavesAndClosesIt() throws Exception {
        // Needed before the logo pick is answered with a PickedFiles URI.
        PickedFiles.register();
        withText(activity.mainLayout, "Create QR code").performClick();
        AlertDialog create = latestDialog();
        InputMethodManager keyboard = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Opening the create dialog raises the soft keyboard.
        assertTrue(shadowOf(keyboard).isSoftInputVisible());
        List<EditText> fields = fields(shadowOf(create).getView());
        fields.get(0).setText("made here");
        // Hex 0000FF without "#", which should come out as Color.BLUE modules.
        fields.get(1).setText("0000FF");
        press(create, AlertDialog.BUTTON_POSITIVE);
        // OK stores the entered text as the first selected item and hides the keyboard again.
        assertEquals("made here", activity.scanView.imagePicker.selectedItems[0]);
        assertFalse(shadowOf(keyboard).isSoftInputVisible());

        // The next dialog's positive button starts the logo image picker, expected to use request
        // code 34873.
        press(latestDialog(), AlertDialog.BUTTON_POSITIVE);
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(34873, pick.requestCode);
        Bitmap logo = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        // A solid red logo makes its placement visible at the saved code's centre pixel.
        logo.eraseColor(Color.RED);
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(PickedFiles.put("logo.png", logo)));

        ImageView shown = (ImageView) activity.scanView.qrCodeOverlay.view;
        // The finished code is shown as an ImageView added straight onto the main layout.
        assertSame(activity.mainLayout, shown.getParent());
        Bitmap saved = savedCode();
        assertEquals("made here", decode(saved));
        assertEquals(Color.BLUE, firstDarkPixel(saved));
        // The red centre shows the logo is drawn over the middle, yet the code still decoded above
        // with those modules covered.
        assertEquals(Color.RED, saved.getPixel(saved.getWidth() / 2, saved.getHeight() / 2));

        // Back while the code is shown opens a dialog whose positive button closes it.
        activity.onBackPressed();
        AlertDialog close = latestDialog();
        assertEquals("Close QR-Code", close.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        press(close, AlertDialog.BUTTON_POSITIVE);
        // Closing drops the overlay reference and detaches the view from its parent.
        assertNull(activity.scanView.qrCodeOverlay);
        assertNull(shown.getParent());
    }

    @Test
    public void emptyTextGivesAMessageAndPicksNoLogo() {
        withText(activity.mainLayout, "Create QR code").performClick();
        // OK pressed with the text field left empty.
        press(latestDialog(), AlertDialog.BUTTON_POSITIVE);
        assertEquals("Enter the text for the QR code.", message(latestDialog()));
        // No text is stored and no picker starts, so the flow stops at the message.
        assertNull(activity.scanView.imagePicker.selectedItems);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void withNoColourAndNoLogoTheCodeIsBlackOnWhite() throws Exception {
        // Called directly with null as its second argument, skipping the dialogs; the result must
        // be a plain black-on-white code.
        activity.scanView.generateQrCode("plain code", null);
        Bitmap saved = savedCode();
        assertEquals("plain code", decode(saved));
        assertEquals(Color.BLACK, firstDarkPixel(saved));
    }

    @Test
    public void colourPickerFieldSwatchResetBarAndSetColor() throws Exception {
        ColorPicker picker = new ColorPicker(activity);
        // Row 0 holds the hex field, the swatch as its second child and the reset label; row 1
        // holds the SeekBar; row 2 the colour-table button.
        LinearLayout[] rows = picker.createPicker(false, "QR", true);
        EditText field = fields(rows[0]).get(0);
        ImageView swatch = (ImageView) rows[0].getChildAt(1);
        // Before any input the colour is 0, fully transparent black.
        assertEquals(0, picker.getColor());

        field.setText("#12G3");
        // The expected 0xFF000123 matches "#" and "G" being skipped and the remaining 123 read as
        // hex, with alpha forced to FF.
        assertEquals(0xFF000123, picker.getColor());
        assertNotNull(swatch.getDrawable());

        // Reset empties the field and returns the colour to 0.
        withText(rows[0], "←reset").performClick();
        assertEquals("", field.getText().toString());
        assertEquals(0, picker.getColor());

        ((SeekBar) views(rows[1]).get(2)).setProgress(0x00FF00);
        // The SeekBar set just above is index 2 of row 1's views and its progress is the RGB
        // value; the field shows 00FF00 without leading zeros as FF00, and the colour gains full
        // alpha.
        assertEquals("FF00", field.getText().toString());
        assertEquals(0xFF00FF00, picker.getColor());

        picker.setColor(0x80FF0000);
        // setColor writes only the RGB part to the field; the alpha 80 is not shown.
        assertEquals("FF0000", field.getText().toString());
    }

    @Test
    public void colourTableEntrySetsTheFieldAndClosesTheTable() throws Exception {
        ColorPicker picker = new ColorPicker(activity);
        LinearLayout[] rows = picker.createPicker(false, "QR", true);
        withText(rows[2], "Color Table").performClick();
        AlertDialog table = latestDialog();
        View entries = shadowOf(table).getView();
        // 110 text-bearing views in the English table.
        assertEquals(110, texts(entries).size());
        // Clicking an entry copies its hex part into row 0's field and dismisses the table.
        withText(entries, "Blue 0000FF").performClick();
        idle();
        assertEquals("0000FF", fields(rows[0]).get(0).getText().toString());
        assertFalse(table.isShowing());

        // With true as the first argument and false as the third, the button reads 색상표 and the
        // table holds 83 texts instead of 110.
        LinearLayout[] basic = new ColorPicker(activity).createPicker(true, "QR", false);
        withText(basic[2], "색상표").performClick();
        assertEquals(83, texts(shadowOf(latestDialog()).getView()).size());
    }
}
