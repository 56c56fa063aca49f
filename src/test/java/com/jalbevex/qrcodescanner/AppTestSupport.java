/*
 * Static helpers for Robolectric tests of QrScanActivity: they advance the main looper so posted
 * work and dialogs appear, reach dialogs and views by text, and build or read QR bitmaps with
 * ZXing. startMain prepares the app's external files folder before the activity is set up, so
 * tests that need the main screen launch through it. withExitBlocked turns System.exit into an
 * exception for the length of one call. PickedFiles serves files from one cache folder as content
 * URIs so tests can answer the app's pickers, and its register must run before put or uri so that
 * folder is set.
 */
package com.jalbevex.qrcodescanner;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeWriter;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.security.Permission;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Helpers for the tests: the main looper, dialogs, views, picked files and QR images. */
class AppTestSupport {

    /**
     * Runs main-looper tasks due within the next 100 ms of paused-looper time, so posted UI work
     * and short delays finish before a test asserts.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /**
     * Idles first, since a dialog shown from a posted task would not yet be the latest one.
     */
    static AlertDialog latestDialog() {
        idle();
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    /**
     * Idles after the click so the button's handler, and whatever it shows or starts, has run;
     * which is one of the AlertDialog.BUTTON_ constants.
     */
    static void press(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        idle();
    }

    /**
     * String.valueOf turns a dialog with no message into the text "null" rather than throwing.
     */
    static String message(AlertDialog dialog) {
        return String.valueOf(shadowOf(dialog).getMessage());
    }

    /**
     * The application's external files folder; startMain and several tests read or write the app's
     * files here.
     */
    static File storage() {
        return RuntimeEnvironment.getApplication().getExternalFilesDir(null);
    }

    /** Starts the app as on a later launch, after the terms were agreed. */
    static ActivityController<QrScanActivity> startMain() throws Exception {
        // Created before setup() so the empty file is already present when the activity is created
        // and started.
        new FileOutputStream(new File(storage(), "agreed.dat")).close();
        // setup() takes the activity through create, start and resume; idle then drains what those
        // steps posted.
        ActivityController<QrScanActivity> controller = Robolectric.buildActivity(QrScanActivity.class).setup();
        idle();
        return controller;
    }

    static QrScanActivity launchMain() throws Exception {
        return startMain().get();
    }

    /**
     * Depth-first, parent before children, root included; helpers built on it return the first
     * match in this order, and tests index children by it.
     */
    static List<View> views(View root) {
        List<View> all = new ArrayList<>();
        all.add(root);
        // Only ViewGroups are descended into; any other view ends its branch.
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++)
                all.addAll(views(((ViewGroup) root).getChildAt(i)));
        return all;
    }

    static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        // Every TextView subclass counts, so buttons and edit fields add their text too.
        for (View v : views(root)) if (v instanceof TextView) texts.add(((TextView) v).getText().toString());
        return texts;
    }

    static View withText(View root, String text) {
        // contentEquals compares styled CharSequence text character by character; the first match
        // in views order wins.
        for (View v : views(root))
            if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        // Failing as an assertion puts the missing text in the test report.
        throw new AssertionError("no view with text " + text);
    }

    static Bitmap qrBitmap(String text, int size) throws Exception {
        // QRCodeWriter scales the code, margin included, to size by size; each set module becomes
        // a black pixel and the rest white.
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size);
        Bitmap b = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < size; y++)
            for (int x = 0; x < size; x++) b.setPixel(x, y, m.get(x, y) ? Color.BLACK : Color.WHITE);
        return b;
    }

    static String decode(Bitmap b) throws Exception {
        int w = b.getWidth(), h = b.getHeight();
        int[] px = new int[w * h];
        b.getPixels(px, 0, w, 0, 0, w, h);
        // Reads the ARGB pixels, binarises them and decodes any supported barcode format; a bitmap
        // with no readable code makes decode throw.
        return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, px)))).getText();
    }

    /** Keeps the test JVM alive through the app's System.exit. */
    static void withExitBlocked(Runnable run) {
        // Kept so the finally block can put it back whatever run does.
        SecurityManager before = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            // Allowing every other permission keeps ordinary test code working, including the
            // setSecurityManager call that restores the previous manager.
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                // An exit becomes a SecurityException carrying the status, which leaves run unless
                // the code under test catches it.
                throw new SecurityException("exit " + status);
            }
        });
        try {
            run.run();
        } finally {
            System.setSecurityManager(before);
        }
    }

    /** Stands in for the system's document and gallery pickers: serves the files of one folder. */
    public static class PickedFiles extends ContentProvider {
        static final String AUTHORITY = "test.picked";
        /**
         * Static so the provider instance Robolectric creates and the static helpers share one
         * folder; null until register runs.
         */
        static File dir;

        static void register() {
            dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked");
            // mkdirs accepts an existing folder, so register can be called in every test.
            dir.mkdirs();
            // Binds this class to the authority so the content URIs built by uri resolve here.
            Robolectric.setupContentProvider(PickedFiles.class, AUTHORITY);
        }

        /**
         * Overwrites any file of the same name, which tests use to change a file after it was
         * signed.
         */
        static Uri put(String name, byte[] data) throws Exception {
            FileOutputStream out = new FileOutputStream(new File(dir, name));
            out.write(data);
            out.close();
            return uri(name);
        }

        static Uri put(String name, Bitmap bitmap) throws Exception {
            FileOutputStream out = new FileOutputStream(new File(dir, name));
            // PNG is lossless, so the quality value has no effect and the pixels come back exact.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            return uri(name);
        }

        static Uri uri(String name) {
            return Uri.parse("content://" + AUTHORITY + "/" + name);
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Projection, selection and sort are ignored and one row always comes back; a missing
            // file gives size 0 because File.length returns 0.
            File f = new File(dir, uri.getLastPathSegment());
            MatrixCursor c = new MatrixCursor(new String[]{OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE});
            c.addRow(new Object[]{f.getName(), f.length()});
            return c;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws java.io.FileNotFoundException {
            // The resolver's mode string becomes open flags; "w" includes create and truncate, so
            // a document saved this way lands in dir, while reading a missing file throws
            // FileNotFoundException.
            return ParcelFileDescriptor.open(new File(dir, uri.getLastPathSegment()), ParcelFileDescriptor.parseMode(mode));
        }

        /**
         * Type, insert, delete and update do nothing; the tests' files go through put and
         * openFile.
         */
        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
