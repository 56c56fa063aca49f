/*
 * Ties the app's jobs to one screen: a background thread advances scanLinePos and onDraw paints
 * it, while a column of buttons sends each button's index to runControl. Picked images are decoded
 * with ZXing, then startDecode records the format before showScanResult builds a popup. QR
 * creation stores the text and colour and opens a logo pick, and generateQrCode later draws and
 * saves the bitmap. File jobs copy picked streams into appState.storagePath to zip them for a
 * create-document save, or to sign and verify them with a key pair kept in that folder. Settings
 * checkboxes write the activity flags that the render thread and startDecode read.
 */
package com.jalbevex.qrcodescanner;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Vibrator;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * The main screen: draws the scan backdrop with its moving line, holds the controls and runs
 * each of their jobs. Overlays (popup, settings, generated code) lie on the activity's main
 * layout.
 */
public class QrScannerView extends View {

    /**
     * The host activity; its flags and mainLayout are read through it at each use, so changes made
     * elsewhere show up at once.
     */
    private QrScanActivity activity;
    private AppContext appState;
    public boolean english; // true unless the device language is Korean

    /**
     * Shared by scan-from-image (request code 111) and the logo step of QR creation (222);
     * releaseResources detaches it and sets it to null.
     */
    public ImagePicker imagePicker;
    /**
     * Replaced on each new result: showScanResult destroys the previous one before building the
     * next.
     */
    public ScannerUtils.ImageOverlay activePopup;   // scan result
    public ScannerUtils.ImageOverlay cameraSetting; // settings
    /**
     * generateQrCode destroys the previous code's overlay before adding the new one.
     */
    public ScannerUtils.ImageOverlay qrCodeOverlay; // generated QR code

    /**
     * Set by startDecode and shown as the title of the next result popup; null until the first
     * decode.
     */
    private String lastFormat;
    /**
     * Copied from the colour picker when the create dialog's positive button is pressed, and read
     * later by generateQrCode.
     */
    private int qrColor; // 0: none chosen, black
    /**
     * Width and height in pixels of the generated code bitmap; the logo takes a fifth of it.
     */
    private static final int qrSize = 512;

    /**
     * Reused by every onDraw call, which sets style and colour again before each shape.
     */
    private Paint paint = new Paint();
    /**
     * Written by the render thread and read by onDraw on the UI thread, hence volatile.
     */
    volatile float scanLinePos; // 0 (top of the frame) to 1 (bottom)
    Thread renderThread;
    /**
     * Loop flag for the render thread; stopRenderThread clears it.
     */
    private volatile boolean rendering;

    public QrScannerView(Context context, QrScanActivity activity) {
        super(context);
        this.activity = activity;
        appState = AppContext.getInstance();
        // Any language but Korean gives the English texts: "en" or "fr" gives true, "ko" gives
        // false.
        english = !"ko".equals(context.getResources().getConfiguration().locale.getLanguage());
        imagePicker = new ImagePicker(activity);
    }

    /* ===================== screen ======================== */

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.DKGRAY);
        canvas.drawRect(0, 0, width, height, paint);
        // the frame: a square two thirds of the shorter side, centred
        int side = Math.min(width, height) * 2 / 3;
        // For a 1080x1920 view, side is 720, left is 180 and top is 600.
        int left = (width - side) / 2;
        int top = (height - side) / 2;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4);
        paint.setColor(Color.WHITE);
        canvas.drawRect(left, top, left + side, top + side, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.RED);
        // The line's top runs from the frame's top at scanLinePos 0 towards its bottom; with side
        // 720 and scanLinePos 0.5 it sits 360 px below top, 4 px high.
        float y = top + side * scanLinePos;
        canvas.drawRect(left, y, left + side, y + 4, paint);
    }

    /**
     * Moves the scan line and redraws while the activity's animateEnabled is set, until
     * stopRenderThread().
     */
    public void startRenderThread() {
        // A second call while a thread exists does nothing, so the line doesn't advance twice per
        // tick.
        if (renderThread != null) return;
        // Set before the thread starts: after a stop the flag is false, and the new loop would
        // exit at once.
        rendering = true;
        renderThread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (rendering) {
                    // With animation off the thread keeps sleeping and polling, so turning it back
                    // on in settings resumes the line where it stopped.
                    if (activity.animateEnabled) {
                        // 0.02 per 40 ms tick: the line crosses the frame in about 50 ticks,
                        // roughly two seconds, then the modulo wraps it back to the top.
                        scanLinePos = (scanLinePos + 0.02f) % 1f;
                        // postInvalidate because this is not the UI thread; onDraw then runs there
                        // with the new position.
                        postInvalidate();
                    }
                    try {
                        Thread.sleep(40);
                    } catch (InterruptedException e) {
                        // An interrupt from stopRenderThread ends the thread during its sleep
                        // instead of after it.
                        return;
                    }
                }
            }
        });
        renderThread.start();
    }

    public void stopRenderThread() {
        // Clearing the flag and interrupting covers a thread that is sleeping as well as one
        // between sleeps; nulling the field lets startRenderThread make a fresh thread.
        rendering = false;
        if (renderThread != null) {
            renderThread.interrupt();
            renderThread = null;
        }
    }

    public void releaseResources() {
        stopRenderThread();
        // The null check lets this run more than once.
        if (imagePicker != null) {
            imagePicker.detach();
            imagePicker = null;
        }
    }

    /**
     * One button per job, in a column at the foot of the main layout.
     */
    public void createControls() {
        // The order of titles fixes each button's index, which runControl maps to its job; adding
        // or reordering a title means changing that switch too.
        String[] titles = english
                ? new String[]{"Scan QR code", "Scan from image", "Create QR code", "Back up files", "Sign files", "Verify files", "Settings"}
                : new String[]{"QR코드 스캔", "이미지에서 스캔", "QR코드 만들기", "파일 백업", "파일 서명", "서명 확인", "설정"};
        LinearLayout column = new LinearLayout(activity);
        column.setOrientation(LinearLayout.VERTICAL);
        // One listener serves all buttons; each button carries its index in slot 0 of its values,
        // and any exception from the job is shown as a failure message.
        ScannerUtils.ClickListener onControl = new ScannerUtils.ClickListener() {
            @Override
            public void onTouchEvent(ScannerUtils.IndexedStore<Object> params) {
                try {
                    runControl((Integer) params.getAt(0));
                } catch (Exception e) {
                    e.printStackTrace();
                    appState.showFailure(e.getMessage());
                }
            }
        };
        for (int i = 0; i < titles.length; i++) {
            // i goes into this button's slot 0 and comes back to onControl as params.getAt(0).
            ScannerUtils.ClickableButton button = new ScannerUtils.ClickableButton(i, titles[i], activity);
            button.handler.listener = onControl;
            column.addView(button.button);
        }
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Pinned to the bottom of the main layout; overlays added later to the same layout fill it
        // and lie above the buttons.
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        activity.mainLayout.addView(column, params);
    }

    /**
     * Index 6 and any other value not listed fall to default and open settings.
     */
    private void runControl(int index) throws Exception {
        switch (index) {
            case 0: activity.startQrScan(); break;
            // Uses code 111; the logo pick in showCreateDialog uses 222 on the same picker.
            case 1: imagePicker.launchPicker(false, 111); break;
            case 2: showCreateDialog(); break;
            case 3: activity.openAnyFilePicker(true); break;
            case 4: activity.openMediaPicker(true); break;
            case 5: activity.openDocumentPicker(true); break;
            default: showSettings(); break;
        }
    }

    /* ===================== scanning ======================== */

    public void showCameraPermissionDialog() {
        DialogHelper d = new DialogHelper(activity);
        // Only the positive button gets a listener, so cancelling leaves the permission
        // unrequested.
        d.positiveCallback = new ScannerUtils.ClickHandler();
        d.positiveCallback.listener = new ScannerUtils.ClickListener() {
            @Override
            public void onTouchEvent(ScannerUtils.IndexedStore<Object> params) {
                activity.requestPermission(Manifest.permission.CAMERA);
            }
        };
        if (english)
            d.showDialog(false, "Camera permission", "The camera is used only to recognise QR codes. Please allow camera access.", "OK", "cancel");
        else
            d.showDialog(false, "카메라 권한", "카메라는 QR코드 인식에만 사용됩니다. 카메라 접근을 허용해 주세요.", "[ 확 인 ]", "[ 취 소 ]");
    }

    /**
     * Keeps the code's format for the result's title and vibrates briefly when allowed.
     */
    public void startDecode(String format, String text) {
        // Must run before showScanResult, which reads lastFormat as the popup title;
        // onImageSelected calls them in that order.
        lastFormat = format;
        if (activity.vibrateEnabled) {
            Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
            // A 100 ms buzz, skipped when no vibrator service is returned.
            if (vibrator != null) vibrator.vibrate(100);
        }
    }

    private boolean isWebAddress(String text) {
        String lower = text.toLowerCase();
        return lower.startsWith("http://") || lower.startsWith("https://");
    }

    public void showScanResult(final String text) {
        try {
            // Only one result popup lives at a time: the previous one is taken off the layout
            // first.
            if (activePopup != null) activePopup.destroy();
            LinearLayout body = new LinearLayout(activity);
            body.setOrientation(LinearLayout.VERTICAL);
            TextView title = new TextView(activity);
            title.setText(lastFormat);
            body.addView(title);
            TextView content = new TextView(activity);
            content.setText(text);
            // Selectable so part of the text can be copied, besides the whole text through Copy.
            content.setTextIsSelectable(true);
            body.addView(content);
            boolean web = isWebAddress(text);
            if (web) {
                // A null answer adds no warning rows.
                TextView[] warnings = new UrlWarningAnalyzer().buildWarningViews(text);
                if (warnings != null)
                    for (TextView warning : warnings) body.addView(warning);
            }
            // The text rides in slot 0 of the button's values and comes back through params when
            // clicked.
            ScannerUtils.ClickableButton copy = new ScannerUtils.ClickableButton(text, english ? "Copy" : "복사", activity);
            copy.handler.listener = new ScannerUtils.ClickListener() {
                @Override
                public void onTouchEvent(ScannerUtils.IndexedStore<Object> params) {
                    try {
                        new ClipboardHelper(activity).copyToClipboard((String) params.getAt(0));
                        // A failed copy is only printed to the log; no message is shown.
                        appState.showToast(english ? "Copied" : "복사했습니다");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            body.addView(copy.button);
            if (web) {
                ScannerUtils.ClickableButton open = new ScannerUtils.ClickableButton(text, english ? "Open" : "열기", activity);
                open.handler.listener = new ScannerUtils.ClickListener() {
                    @Override
                    public void onTouchEvent(ScannerUtils.IndexedStore<Object> params) {
                        try {
                            activity.openUrl((String) params.getAt(0));
                        } catch (Exception e) {
                            e.printStackTrace();
                            appState.showFailure(e.getMessage());
                        }
                    }
                };
                body.addView(open.button);
            }
            // The scroll view keeps long text and many warnings reachable inside the full-screen
            // overlay.
            ScrollView scroll = new ScrollView(activity);
            scroll.addView(body);
            // The overlay covers mainLayout, controls included, until the next result destroys it.
            activePopup = new ScannerUtils.ImageOverlay(activity.mainLayout, scroll);
        } catch (Exception e) {
            e.printStackTrace();
            appState.showFailure(e.getMessage());
        }
    }

    /**
     * Decodes each picked image with ZXing and shows what it holds.
     */
    public void onImageSelected(ScannerUtils.IndexedStore<Object[]> store) {
        // Null means nothing was picked; each entry is an Object[] whose index 2 holds the Bitmap.
        if (store == null) return;
        for (int i = 0; i < store.size(); i++) {
            Bitmap bitmap = (Bitmap) store.getAt(i)[2];
            try {
                // A missing bitmap gets the same "no code" message as an image without a code.
                if (bitmap == null) throw NotFoundException.getNotFoundInstance();
                int width = bitmap.getWidth();
                int height = bitmap.getHeight();
                // ARGB pixels row by row with stride width, as RGBLuminanceSource takes them; a
                // 1000x800 image needs 800,000 ints.
                int[] pixels = new int[width * height];
                bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
                Result result = new MultiFormatReader().decode(
                        new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels))));
                // Each found code vibrates and replaces the previous popup, so with several images
                // only the last found result stays on screen.
                startDecode(result.getBarcodeFormat().toString(), result.getText());
                showScanResult(result.getText());
            } catch (NotFoundException e) {
                appState.showMessage(english ? "No code was found in the image." : "이미지에서 코드를 찾지 못했습니다.");
            }
        }
    }

    /* ===================== creating ======================== */

    private void showCreateDialog() throws Exception {
        // Final so the dialog's listeners can hide and show the keyboard for this field.
        final EditText input = new EditText(activity);
        input.setHint(english ? "text or web address" : "문자 또는 웹주소");
        final ColorPicker picker = new ColorPicker(activity);
        // Only the first three rows the picker returns are put into the dialog.
        LinearLayout[] rows = picker.createPicker(english ? "QR-Code" : "QR코드", english);
        DialogHelper d = new DialogHelper(activity);
        d.positiveCallback = new ScannerUtils.ClickHandler();
        d.positiveCallback.listener = new ScannerUtils.ClickListener() {
            @Override
            public void onTouchEvent(ScannerUtils.IndexedStore<Object> params) {
                activity.hideKeyboard(input);
                try {
                    // The entered text is expected in slot 0 of the values the dialog passes.
                    String text = (String) params.getAt(0);
                    // Empty or null text stops here with a prompt, before the colour is taken or
                    // the logo picker opens.
                    if (ScannerUtils.isEmpty(text)) {
                        appState.showMessage(english ? "Enter the text for the QR code." : "QR코드에 넣을 내용을 입력해 주세요.");
                        return;
                    }
                    // Kept in the field because the code is drawn later, in generateQrCode, after
                    // the logo pick returns.
                    qrColor = picker.getColor();
                    // the text waits here while the logo is picked
                    imagePicker.selectedItems = new Object[]{text};
                    // Code 222 marks this pick as the logo step, unlike the scan pick's 111.
                    imagePicker.launchPicker(false, 222);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        d.negativeCallback = new ScannerUtils.ClickHandler();
        d.negativeCallback.listener = new ScannerUtils.ClickListener() {
            @Override
            public void onTouchEvent(ScannerUtils.IndexedStore<Object> params) {
                activity.hideKeyboard(input);
            }
        };
        d.showCallback = new ScannerUtils.ClickHandler();
        d.showCallback.listener = new ScannerUtils.ClickListener() {
            @Override
            public void onTouchEvent(ScannerUtils.IndexedStore<Object> params) {
                // Brings the keyboard up for the text field as the dialog opens.
                activity.showKeyboard(input);
            }
        };
        // The view list puts the text field above the three picker rows.
        d.showViewDialog(false, 0, english ? "Create QR code" : "QR코드 만들기",
                english ? "next: logo" : "다음: 로고", english ? "cancel" : "[ 취 소 ]", null,
                new View[]{input, rows[0], rows[1], rows[2]});
    }

    /**
     * Encodes text in the chosen colour on white with the logo in the centre, shows it and saves
     * it as a PNG in the storage folder.
     */
    public void generateQrCode(String text, Bitmap logo) {
        try {
            Map<EncodeHintType, Object> hints = new HashMap<>();
            // UTF-8 so Korean and other non-ASCII text is encoded as entered.
            hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
            // the highest level, so the code still reads with the logo over its centre
            hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
            // The writer scales the modules to fill 512x512, its quiet zone included.
            BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, qrSize, qrSize, hints);
            // A picked colour of 0 can't be told apart from none chosen, so it also gives black.
            int dark = qrColor == 0 ? Color.BLACK : qrColor;
            int[] pixels = new int[qrSize * qrSize];
            // matrix.get takes (x, y) while the array is row-major, so each pixel lands at
            // y*512+x; x 3, y 2 gives index 1027.
            for (int y = 0; y < qrSize; y++)
                for (int x = 0; x < qrSize; x++)
                    pixels[y * qrSize + x] = matrix.get(x, y) ? dark : Color.WHITE;
            Bitmap code = Bitmap.createBitmap(qrSize, qrSize, Bitmap.Config.ARGB_8888);
            code.setPixels(pixels, 0, qrSize, 0, 0, qrSize, qrSize);
            if (logo != null) {
                // A fifth of the side is 102 px at 512, placed at 205 on both axes so it sits
                // centred over the code.
                int side = qrSize / 5;
                int at = (qrSize - side) / 2;
                // Drawing on a Canvas over code changes the same bitmap that is then shown and
                // saved.
                new Canvas(code).drawBitmap(Bitmap.createScaledBitmap(logo, side, side, true), at, at, null);
            }
            ImageView image = new ImageView(activity);
            image.setImageBitmap(code);
            if (qrCodeOverlay != null) qrCodeOverlay.destroy();
            qrCodeOverlay = new ScannerUtils.ImageOverlay(activity.mainLayout, image);
            // A millisecond stamp names each saved file.
            String fileName = "qrcode_" + System.currentTimeMillis() + ".png";
            // storagePath is joined without a separator, so it must already end with one; the same
            // holds for every path built in this class.
            FileOutputStream out = new FileOutputStream(appState.storagePath + fileName);
            try {
                // The quality value is ignored for PNG, which is lossless.
                code.compress(Bitmap.CompressFormat.PNG, 100, out);
            } finally {
                out.close();
            }
            // The toast comes only after the file is closed; a failure anywhere above shows the
            // error message instead.
            appState.showToast((english ? "Saved: " : "저장했습니다: ") + fileName);
        } catch (Exception e) {
            e.printStackTrace();
            appState.showFailure(e.getMessage());
        }
    }

    /* ===================== files ======================== */

    private void writeFile(String fullPath, byte[] data) throws Exception {
        // Overwrites any file at fullPath; the finally closes it even if the write throws.
        FileOutputStream out = new FileOutputStream(fullPath);
        try {
            out.write(data);
        } finally {
            out.close();
        }
    }

    private byte[] readFile(String fullPath) throws Exception {
        // A missing file has length 0, but RandomAccessFile in read mode then throws
        // FileNotFoundException, so callers get an exception rather than empty bytes.
        return ScannerUtils.readFileRange(fullPath, 0, (int) ScannerUtils.getFileSize(fullPath));
    }

    /**
     * Copies the picked files into the storage folder, zips them and asks where to save the zip.
     */
    public void onBackupFileSelected(ScannerUtils.FileEntry[] items) {
        // Null means the picker returned nothing.
        if (items == null) return;
        try {
            String[] paths = new String[items.length];
            for (int i = 0; i < items.length; i++) {
                // Each copy takes the picked file's display name in the storage folder, so an
                // earlier file of the same name is overwritten.
                paths[i] = appState.storagePath + items[i].name;
                // readStream closes each picked stream after reading it.
                writeFile(paths[i], ScannerUtils.readStream(items[i].stream));
            }
            String zipName = "backup_" + System.currentTimeMillis() + ".zip";
            // The zip is built in the storage folder first; only afterwards does the user choose
            // where to save it.
            new ZipHelper().compressFiles(paths, appState.storagePath + zipName);
            BackupUploader uploader = new BackupUploader(activity, appState.storagePath + zipName);
            // The uploader waits in appState.callback while the document picker is open.
            appState.callback = uploader;
            Intent intent = new Intent(Intent.ACTION_CREATE_DOCUMENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("application/zip");
            // The zip's name is offered as the suggested file name.
            intent.putExtra(Intent.EXTRA_TITLE, zipName);
            // The uploader's requestCode, 28348, marks this result when it comes back.
            activity.startActivityForResult(intent, uploader.requestCode);
        } catch (Exception e) {
            e.printStackTrace();
            appState.showFailure(e.getMessage());
        }
    }

    /**
     * The key pair is made on first use and kept in the storage folder; later runs load it.
     */
    private RsaCipher loadKeys() throws Exception {
        RsaCipher rsa = new RsaCipher();
        String publicPath = appState.storagePath + "public.key";
        String privatePath = appState.storagePath + "private.key";
        // Both files must exist to load; if either is missing, a new 2048-bit pair is made and
        // both files are rewritten, so signatures made with the old pair no longer verify.
        if (ScannerUtils.fileExists(publicPath) && ScannerUtils.fileExists(privatePath)) {
            // The keys are kept as Base64 text in UTF-8 files.
            rsa.publicKeyBase64 = ScannerUtils.utf8BytesToString(readFile(publicPath));
            rsa.privateKeyBase64 = ScannerUtils.utf8BytesToString(readFile(privatePath));
        } else {
            // The pair is made first, so the getters below have keys to encode.
            rsa.initKeyPair(2048);
            writeFile(publicPath, ScannerUtils.stringToUtf8Bytes(rsa.getPublicKeyBase64(2048)));
            writeFile(privatePath, ScannerUtils.stringToUtf8Bytes(rsa.getPrivateKeyBase64(2048)));
        }
        return rsa;
    }

    /**
     * Signs each file and saves the signature as name.sig in the storage folder.
     */
    public void signFile(ScannerUtils.FileEntry[] items) {
        if (items == null) return;
        try {
            // Keys are loaded or made once and used for every file in this call.
            RsaCipher rsa = loadKeys();
            StringBuilder list = new StringBuilder(english ? "Signatures saved:" : "서명을 저장했습니다:");
            for (ScannerUtils.FileEntry item : items) {
                byte[] signature = rsa.signData(ScannerUtils.readStream(item.stream));
                // Named after the file's display name, so signing another file of the same name
                // replaces its signature.
                writeFile(appState.storagePath + item.name + ".sig", signature);
                list.append("\n").append(item.name).append(".sig");
            }
            appState.showMessage(list.toString());
        } catch (Exception e) {
            e.printStackTrace();
            appState.showFailure(e.getMessage());
        }
    }

    /**
     * Checks each file against its name.sig with the kept public key.
     */
    public void verifyFile(ScannerUtils.FileEntry[] items) {
        if (items == null) return;
        try {
            RsaCipher rsa = loadKeys();
            StringBuilder list = new StringBuilder();
            for (ScannerUtils.FileEntry item : items) {
                byte[] data = ScannerUtils.readStream(item.stream);
                // The signature is found by display name only, so a file renamed after signing
                // shows as having none.
                String sigPath = appState.storagePath + item.name + ".sig";
                String state;
                // Three outcomes: no .sig file, a matching signature, or a mismatch; a file edited
                // after signing shows "changed".
                if (ScannerUtils.fileNotExists(sigPath))
                    state = english ? "no signature" : "서명 없음";
                else if (rsa.verifySignature(data, readFile(sigPath)))
                    state = english ? "valid" : "정상";
                else
                    state = english ? "changed" : "변경됨";
                // One line per file, such as "a.txt : valid".
                list.append(item.name).append(" : ").append(state).append("\n");
            }
            appState.showMessage(list.toString());
        } catch (Exception e) {
            e.printStackTrace();
            appState.showFailure(e.getMessage());
        }
    }

    /* ===================== settings ======================== */

    private void showSettings() {
        // Each box writes straight into the activity's flag, so the render thread and startDecode
        // see the change on their next read.
        LinearLayout body = new LinearLayout(activity);
        body.setOrientation(LinearLayout.VERTICAL);
        CheckBox vibrate = new CheckBox(activity);
        vibrate.setText(english ? "Vibrate on scan" : "스캔할 때 진동");
        vibrate.setChecked(activity.vibrateEnabled);
        vibrate.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                activity.vibrateEnabled = checked;
            }
        });
        body.addView(vibrate);
        CheckBox animate = new CheckBox(activity);
        animate.setText(english ? "Animate the scan line" : "스캔선 움직이기");
        animate.setChecked(activity.animateEnabled);
        animate.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                activity.animateEnabled = checked;
            }
        });
        body.addView(animate);
        cameraSetting = new ScannerUtils.ImageOverlay(activity.mainLayout, body);
    }
}
