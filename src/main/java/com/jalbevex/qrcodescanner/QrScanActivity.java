/*
 * Hosts the scanner app's one screen. On first launch it shows a terms dialog and then a
 * camera-permission notice; once a marker file exists, it goes straight to building the scan view
 * and ads. Its public methods start a barcode scan, open file pickers, request permissions and
 * open links. Every result comes back through onActivityResult, which tells results apart by
 * request code and passes the data to the scan view. Lifecycle callbacks pause and resume the
 * view's render thread and the banner, and back presses close the open overlay before offering to
 * quit.
 */
package com.jalbevex.qrcodescanner;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.OpenableColumns;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

public class QrScanActivity extends Activity {

    /**
     * Shared singleton state. onCreate points its context at this activity before initializing it,
     * and its storagePath, callback and message helpers are used throughout the class.
     */
    AppContext appState;
    /**
     * Null until showMainScreen runs and null again after exitApp, which is why the lifecycle and
     * result handlers check it before use.
     */
    public QrScannerView scanView;

    /**
     * Copied from the scan view in showMainScreen. It stays false while the agreement and notice
     * dialogs are up, and it picks the language of the exit dialog and of the generic error
     * dialog.
     */
    public boolean isEnglish;
    /**
     * Holds the contents of the most recent successful barcode scan. It is only overwritten when
     * the scanner returned non-null contents.
     */
    String lastScanResult;

    public RelativeLayout mainLayout;

    AdManager adManager;
    /**
     * Released in exitApp before the process ends.
     */
    ScannerUtils.ImageOverlay popup;
    /**
     * animateEnabled is passed inverted to AdManager, so with the default true the third
     * constructor argument is false.
     */
    public boolean animateEnabled = true;
    public boolean vibrateEnabled = true;

    /**
     * There is one code per picker, so onActivityResult can send a result to backup restore,
     * signing or verification. The codes must differ from each other, from
     * IntentIntegrator.REQUEST_CODE and from any code held by appState.callback or the image
     * picker, because the first matching branch wins.
     */
    int anyFileRequestCode = 28345;
    int mediaRequestCode = 28346;
    int documentRequestCode = 28347;
    /**
     * Self-reference used where an Activity is needed inside anonymous listeners and helpers. It
     * is assigned in onCreate before any dialog can use it.
     */
    QrScanActivity activity;

    /**
     * Chooses between the first-run flow and the main screen on every creation. Any exception is
     * printed and swallowed, which leaves the activity without content.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {

            super.onCreate(savedInstanceState);

            appState = AppContext.getInstance();
            // The context is set before initialize() so the shared state is initialized against
            // this activity.
            appState.context = this;

            activity = this;

            appState.initialize();

            if (ScannerUtils.fileExists(appState.storagePath + "agreed.dat")) { // Present once the terms were accepted.

                showMainScreen();

            } else {

                // Passing null makes showAgreement fall back to the built-in terms text.
                showAgreement(null);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Reached either directly from onCreate or from the access notice buttons, and it replaces the
     * whole content view.
     */
    private void showMainScreen() {
        try {

            setContentView(R.layout.activity_main);

            mainLayout = findViewById(R.id.mainlayout);

            // The scan view is added to mainLayout before its controls are created. Ads come last
            // so the AdManager receives the layout found above.
            scanView = new QrScannerView(this, this);
            mainLayout.addView(scanView);

            // Both the language flag and appState.isEnglish take the value read from the scan view,
            // so this must run after QrScannerView is constructed.
            isEnglish = appState.isEnglish = scanView.english;

            // Create dynamic UI controls.
            scanView.createControls();


            showAds();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates the AdManager only once. Later calls do nothing while it exists, so a second visit
     * never creates a second manager or reloads the banner and interstitial.
     */
    public void showAds() {
        try {

            if (adManager == null) {

                adManager = new AdManager(this, mainLayout, !animateEnabled);

                adManager.loadBanner(0f);
                adManager.loadInterstitial();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * All three pickers build the same any-type GET_CONTENT intent. Only the request code differs,
     * and that code alone decides which scan view method receives the files.
     */
    public void openAnyFilePicker(boolean multi) throws Exception {
    /*
    An option to support multi-mode.
    */

        Intent intent = new Intent();

        intent.setType("*/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);

        // With multi set, the picker may return a ClipData list, which extractFiles handles.
        // Otherwise a single Uri comes back in getData.
        if (multi) {
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        }

        startActivityForResult(intent, anyFileRequestCode);
    }

    /**
     * The result reaches scanView.signFile through mediaRequestCode.
     */
    public void openMediaPicker(boolean multi) throws Exception {
        Intent intent = new Intent();

        intent.setType("*/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);

        if (multi) {
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        }

        startActivityForResult(intent, mediaRequestCode);
    }

    /**
     * The result reaches scanView.verifyFile through documentRequestCode.
     */
    public void openDocumentPicker(boolean multi) throws Exception {

        Intent intent = new Intent();

        intent.setType("*/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);

        if (multi) {
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        }

        startActivityForResult(intent, documentRequestCode);
    }

    /**
     * Without the camera permission, the scan view's permission dialog is shown instead of the
     * scanner. A launched scan returns in onActivityResult under IntentIntegrator.REQUEST_CODE,
     * and errors are reported through handleError.
     */
    public void startQrScan() {
        try {

            if (hasPermission(Manifest.permission.CAMERA)) {
                new IntentIntegrator(this).initiateScan();

            } else {
                scanView.showCameraPermissionDialog();
            }

        } catch (Exception e) {
            handleError(e);
        }
    }

    /**
     * Second step of first run, shown after the terms were accepted. Both buttons lead to the main
     * screen, so the notice only informs and requests nothing itself.
     */
    void showAccessNotice() {
        try {

            DialogHelper d = new DialogHelper(activity);

            d.positiveCallback = new ScannerUtils.ClickHandler();
            d.positiveCallback.listener = new ScannerUtils.ClickListener() {
                @Override
                public void onTouchEvent(ScannerUtils.IndexedStore<Object> params) {
                    try {

                        showMainScreen();

                    } catch (Exception e) {
                        handleError(e);
                    }
                }
            };

            d.negativeCallback = new ScannerUtils.ClickHandler();
            d.negativeCallback.listener = new ScannerUtils.ClickListener() {
                @Override
                public void onTouchEvent(ScannerUtils.IndexedStore<Object> params) {
                    try {

                        showMainScreen();

                    } catch (Exception e) {
                        handleError(e);
                    }
                }
            };

            // isEnglish is still unset here, since it is only read from the scan view in
            // showMainScreen, so the notice carries both languages.
            d.showDialog(true,
                    0,
                    "접근 권한 안내서\n(Access Permission Notice)",
                    "[ 선택적 접근 권한 ]\n항목 : 카메라 권한\n이유 : QR코드 인식 용도" +

                    "\n\n[ Optional access permission ]\nItem: Camera permission\nReason: QR code recognition purpose",

                    "[ 시 작 ]", "start", null, null);


        } catch (Exception e) {
            handleError(e);
        }
    }

    /**
     * Shows the exception message when there is one and otherwise falls back to the generic error
     * dialog in the current language. A null exception is ignored, and failures while reporting
     * are only printed.
     */
    private void handleError(Exception e) {
        try {

            if (e != null) {

                String msg = e.getMessage();

                if (msg != null) {
                    appState.showFailure(msg);

                } else {
                    appState.showErrorDialog(isEnglish, 9999);
                }

                e.printStackTrace();
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Below API 23 (M), permissions are granted at install, so true is returned. An empty name
     * throws, which startQrScan reports through handleError.
     */
    private boolean hasPermission(String permission) throws Exception {

        if (ScannerUtils.isNotEmpty(permission)) {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                return activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;

            } else {
                return true;
            }

        } else {
            throw new NullPointerException();
        }
    }

    /**
     * Does nothing below API 23. An empty permission name throws and is reported through
     * handleError.
     */
    public void requestPermission(String permission) {
    /*
    Request access permission at runtime.
    */

        try {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                if (ScannerUtils.isEmpty(permission)) {
                    throw new NullPointerException();
                }

                requestPermissions(new String[]{permission}, 20);
            }

        } catch (Exception e) {
            handleError(e);
        }
    }

    /**
     * Opens the parsed Uri in whichever app handles ACTION_VIEW for it. Failures propagate to the
     * caller.
     */
    public void openUrl(String url) throws Exception {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /**
     * Queries the content provider for the Uri and reads the DISPLAY_NAME column from the first
     * row, closing the cursor before returning the name.
     */
    String getDisplayName(Uri uri) throws Exception {

        ContentResolver contentResolver = getContentResolver();

        Cursor returnCursor = contentResolver.query(uri, null, null, null, null);

        int nameIndex = returnCursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);

        returnCursor.moveToFirst();

        String name = returnCursor.getString(nameIndex);
        returnCursor.close();
        return name;
    }

    /**
     * Returns one FileEntry per picked item, each with a name, an extension and an open
     * InputStream that the receiver must read and close. It returns null for a null Intent (after
     * a toast), for an empty ClipData, and on any failure (after showing the failure message).
     */
    ScannerUtils.FileEntry[] extractFiles(Intent data) {
    /*
    Extract file properties from Intent data.
    Several files supported.
    */

        try {

            ScannerUtils.FileEntry[] items;

            if (data == null) {

                appState.showToast("canceled: data is null");
                return null;
            }

            Uri uri;
            ContentResolver resolver = getContentResolver();

            // ClipData is present for a multi-selection. A single pick returns its Uri in getData,
            // so the null case builds a one-element array.
            ClipData list = data.getClipData();

            if (list == null) {

                items = new ScannerUtils.FileEntry[1];
                uri = data.getData();

                items[0] = new ScannerUtils.FileEntry();
                items[0].name = getDisplayName(uri);
                items[0].extension = ScannerUtils.getFileExtension(items[0].name);

                Cursor cs = resolver.query(uri, null, null, null, null);
                cs.moveToFirst();
                cs.close();

                items[0].stream = resolver.openInputStream(uri);

                return items;
            }

            // Example: three files chosen in multi mode give count 3 and three entries in
            // selection order. A count of 0 falls through to the final null.
            int count = list.getItemCount();

            if (count > 0) {

                items = new ScannerUtils.FileEntry[count];

                for (int n = 0; n < count; n++) {

                    uri = list.getItemAt(n).getUri();

                    items[n] = new ScannerUtils.FileEntry();
                    items[n].name = getDisplayName(uri);
                    items[n].extension = ScannerUtils.getFileExtension(items[n].name);

                    Cursor cs = resolver.query(uri, null, null, null, null);
                    cs.moveToFirst();
                    cs.close();

                    items[n].stream = resolver.openInputStream(uri);
                }

                return items;
            }

        } catch (Exception ex) {

            ex.printStackTrace();
            appState.showFailure(ex.getMessage());
        }

        return null;
    }

    /**
     * Routes each returned activity result by request code, checked in a fixed order: the three
     * file pickers, the appState callback, the barcode scanner and finally the scan view's image
     * picker.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {

            // Any cancelled or failed result stops here, so the branches below only ever see
            // RESULT_OK, and a cancelled scan or pick triggers no callback.
            if (resultCode != RESULT_OK) {
                super.onActivityResult(requestCode, resultCode, data);
                return;
            }

            if (requestCode == anyFileRequestCode) {

                if (resultCode == RESULT_OK) {

                    ScannerUtils.FileEntry[] items = extractFiles(data);

                    if (scanView != null) {
                        // items can be null when extraction failed, and the scan view receives it
                        // as it is.
                        scanView.onBackupFileSelected(items);
                    }
                }

            } else if (requestCode == mediaRequestCode) {

                if (resultCode == RESULT_OK) {

                    ScannerUtils.FileEntry[] items = extractFiles(data);

                    if (scanView != null) {
                        scanView.signFile(items);
                    }
                }

            } else if (requestCode == documentRequestCode) {

                if (resultCode == RESULT_OK) {

                    ScannerUtils.FileEntry[] items = extractFiles(data);

                    if (scanView != null) {
                        scanView.verifyFile(items);
                    }
                }

            } else if (appState.callback != null && appState.callback.requestCode == requestCode) {

                if (data != null) {
                    // A callback registered in appState only fires when data came back. Its
                    // requestCode must not collide with the codes checked above, or an earlier
                    // branch takes the result.
                    appState.callback.onResult(data);
                }

            } else if (requestCode == IntentIntegrator.REQUEST_CODE) {

                // getContents is null when the scanner returned without a code, so in that case
                // nothing is decoded or shown.
                IntentResult ir = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);

                if (ir != null && ir.getContents() != null) {

                    lastScanResult = ir.getContents();

                    // The format name and raw text go to the decoder first, and then the same text
                    // is displayed.
                    scanView.startDecode(ir.getFormatName(), lastScanResult);
                    scanView.showScanResult(lastScanResult);
                }

            } else if (scanView != null && scanView.imagePicker != null && requestCode == scanView.imagePicker.requestCode) {

                // Mode 111 hands the whole parsed selection to the scan view. Mode 222 builds a QR
                // code from selectedItems[0], using the picked image as the logo.
                if (scanView.imagePicker.pickerMode == 111) {

                    ScannerUtils.IndexedStore<Object[]> store = scanView.imagePicker.readPickedImages(data);
                    scanView.onImageSelected(store);

                } else if (scanView.imagePicker.pickerMode == 222) {

                    ScannerUtils.IndexedStore<Object[]> store = scanView.imagePicker.readPickedImages(data);

                    Bitmap logo = null;

                    if (store != null) {

                        // The logo is the third element of the first picked entry. If nothing was
                        // read, the QR code is generated with a null logo.
                        Object[] entries = store.getAt(0);

                        if (entries != null) {
                            logo = (Bitmap) entries[2];
                        }
                    }

                    // selectedItems[0] must hold the text to encode as a String, or the cast
                    // throws and the exception is only printed.
                    String input = (String) scanView.imagePicker.selectedItems[0];
                    scanView.generateQrCode(input, logo);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Fetched lazily and cached, so showKeyboard and hideKeyboard share one instance.
     */
    InputMethodManager inputMethodManager;

    /**
     * With a target, focuses it and asks for the keyboard on that field. With null, it forcibly
     * toggles the keyboard without focusing any view.
     */
    void showKeyboard(EditText target) {
        try {

            if (inputMethodManager == null) {
                inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            }

            if (target != null) {
                target.requestFocus();

                if (inputMethodManager != null) {
                    inputMethodManager.showSoftInput(target, 0);
                }

            } else {

                if (inputMethodManager != null) {
                    inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A null target does nothing, because the window token comes from the field.
     */
    void hideKeyboard(EditText target) {
    /*
    Hide keyboard for the given field.
    */

        if (target == null) {
            return;
        }

        try {

            if (inputMethodManager == null) {
                inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            }

            if (inputMethodManager != null) {
                inputMethodManager.hideSoftInputFromWindow(target.getWindowToken(), 0);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Builds one of two confirmations, depending on whether a generated QR code overlay is open.
     * Only the positive button gets an action, so the other button just closes the dialog.
     */
    void showExitDialog() {
        try {

            DialogHelper d = new DialogHelper(this);

            d.positiveCallback = new ScannerUtils.ClickHandler();

            // While a generated QR code is shown, the dialog's primary action dismisses it instead
            // of quitting the app.
            if (scanView != null && scanView.qrCodeOverlay != null) {

                // Closing the overlay also clears the reference, so the next back press falls
                // through to the quit dialog.
                d.positiveCallback.listener = new ScannerUtils.ClickListener() {
                    @Override
                    public void onTouchEvent(ScannerUtils.IndexedStore<Object> params) {
                        try {

                            if (scanView != null) {

                                if (scanView.qrCodeOverlay != null) {

                                    scanView.qrCodeOverlay.destroy();
                                    scanView.qrCodeOverlay = null;
                                }
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                };


                if (isEnglish) {

                    d.showDialog(false, 0, null,
                            "QR-Code close",
                            "Close QR-Code",
                            "cancel", null, null);

                } else {

                    d.showDialog(false, 0, null,
                            "QR코드 처리",
                            "QR코드 닫기",
                            "[ 취 소 ]", null, null);
                }

            } else {

                // Quitting goes through exitApp so the popup and scan view are released before the
                // process ends.
                d.positiveCallback.listener = new ScannerUtils.ClickListener() {
                    @Override
                    public void onTouchEvent(ScannerUtils.IndexedStore<Object> params) {
                        try {

                            exitApp();

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                };


                if (isEnglish) {

                    d.showDialog(false, "exit", "Are you sure you want to quit the app?", "Quit", "Cancel");

                } else {

                    d.showDialog(false, "종료", "앱을 종료하시겠습니까?", "[ 종 료 ]", "[ 취 소 ]");
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Back closes the camera settings panel first, then any active popup, and asks to quit only
     * when neither is open. One press closes at most one layer.
     */
    @Override
    public void onBackPressed() {
        try {

            if (scanView != null) {

                if (scanView.cameraSetting != null) {

                    scanView.cameraSetting.destroy();
                    scanView.cameraSetting = null;

                } else if (scanView.activePopup != null) {

                    scanView.activePopup.destroy();
                    scanView.activePopup = null;

                } else {
                    showExitDialog();
                }

            } else {
                showExitDialog();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The render thread is stopped here and restarted in onResume, so the view does not draw while
     * the activity is hidden. Both methods skip the view while the main screen hasn't been built.
     */
    @Override
    protected void onPause() {
        try {
            super.onPause();

            if (adManager != null) {
                adManager.pauseBanner();
            }

            if (scanView != null) {
                scanView.stopRenderThread();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        try {
            super.onResume();

            if (scanView != null) {
                scanView.startRenderThread();
            }

            if (adManager != null) {
                adManager.resumeBanner();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the banner is destroyed here; the scan view's resources are released solely in exitApp.
     */
    @Override
    protected void onDestroy() {
        try {
            super.onDestroy();

            if (adManager != null) {
                adManager.destroyBanner();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Releases the popup and scan view, finishes the activity and then ends the whole process with
     * System.exit(0), so no code after that call runs.
     */
    public void exitApp() {
        try {

            if (popup != null) {

                popup.destroy();
                popup = null;
            }

            if (scanView != null) {

                scanView.releaseResources();
                scanView = null;
            }

            // Close activity.
            finish();

            // Close app.
            System.exit(0);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * First-run terms dialog. An empty or null text is replaced by the built-in terms.
     */
    void showAgreement(String text) {
        try {

            if (ScannerUtils.isEmpty(text)) {
                text = getAgreementText();
            }

            DialogHelper d = new DialogHelper(activity);

            d.positiveCallback = new ScannerUtils.ClickHandler();
            d.positiveCallback.listener = new ScannerUtils.ClickListener() {
                @Override
                public void onTouchEvent(ScannerUtils.IndexedStore<Object> results) {
                    try {

                        // Writes the marker file that onCreate checks, so agreeing is remembered
                        // and later launches skip both first-run dialogs.
                        ScannerUtils.writeByteWithPadding((byte) 1, appState.storagePath, "agreed.dat", 0);

                        showAccessNotice();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };

            d.negativeCallback = new ScannerUtils.ClickHandler();
            d.negativeCallback.listener = new ScannerUtils.ClickListener() {
                @Override
                public void onTouchEvent(ScannerUtils.IndexedStore<Object> params) {
                    try {

                        // Declining the terms quits the app, so the main screen cannot be reached
                        // without agreeing.
                        exitApp();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };

            d.showDialog(true, 0, "이용약관", text, "동의(agree)", "동의 안 함(disagree)", null, null);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fixed Korean terms of service, shown in the agreement dialog whatever the language setting.
     */
    String getAgreementText() {
        return "제1장 총칙\n" +
                "\n" +
                "제1조 (목적) 이 약관은 exampleco(이하 “회사”라 합니다)가 모바일 기기를 통해 제공하는 서비스 및 이에 부수하는 네트워크, 웹사이트, 기타 서비스(이하 “서비스”라 합니다)의 이용에 대한 회사와 서비스 이용자의 권리\u318d의무 및 책임사항, 기타 필요한 사항을 규정함을 목적으로 합니다.\n" +
                "\n" +
                "제2조 (용어의 정의) ① 이 약관에서 사용하는 용어의 정의는 다음과 같습니다.\n" +
                " 1. “회사”라 함은 모바일 기기를 통하여 서비스를 제공하는 사업자를 의미합니다.\n" +
                " 2. “회원”이란 이 약관에 따라 이용계약을 체결하고, 회사가 제공하는 서비스를 이용하는 자를 의미합니다.\n" +
                " 3. “임시회원”이란 일부 정보만 제공하고 회사가 제공하는 서비스의 일부만 이용하는 자를 의미합니다.\n" +
                " 4. “모바일 기기”란 콘텐츠를 다운로드 받거나 설치하여 사용할 수 있는 기기로서, 휴대폰, 스마트폰, 휴대정보단말기(PDA), 태블릿 등을 의미합니다. \n" +
                " 5. “콘텐츠”란 모바일 기기로 이용할 수 있도록 회사가 서비스 제공과 관련하여 디지털 방식으로 제작한 유료 또는 무료의 내용물 일체(게임 및 네트워크 서비스, 애플리케이션, 게임 머니, 게임 아이템 등)를 의미합니다. \n" +
                " 6. “오픈마켓”이란 모바일 기기에서 게임 콘텐츠를 설치하고 결제할 수 있도록 구축된 전자상거래 환경을 의미합니다.\n" +
                " 7.  “애플리케이션”이란 회사가 제공하는 서비스를 이용하기 위하여 모바일 기기를 통해 다운로드 받거나 설치하여 사용하는 프로그램 일체를 의미합니다.\n" +
                "② 이 약관에서 사용하는 용어의 정의는 본 조 제1항에서 정하는 것을 제외하고는 관계법령 및 서비스별 정책에서 정하는 바에 의하며, 이에 정하지 아니한 것은 일반적인 상 관례에 따릅니다.\n" +
                "\n" +
                "\n" +
                "제3조 (약관의 효력 및 변경) ① 회사는 이 약관의 내용을 회원이 알 수 있도록 서비스 내 또는 그 연결화면에 게시합니다.\n" +
                "② 회사가 약관을 개정할 경우에는 적용일자 및 개정내용, 개정사유 등을 명시하여 최소한 그 적용일 7일 이전부터 서비스 내 또는 그 연결화면에 게시하여 회원에게 공지합니다. 다만, 변경된 내용이 회원에게 불리하거나 중대한 사항의 변경인 경우에는 그 적용일 30일 이전까지 본문과 같은 방법으로 공지합니다. 이 경우 개정 전 내용과 개정 후 내용을 명확하게 비교하여 회원이 알기 쉽도록 표시합니다.\n" +
                "③ 회사가 약관을 개정할 경우 개정약관 공지 후 개정약관의 적용에 대한 회원의 동의 여부를 확인합니다. 회사는 제2항의 공지 또는 통지를 할 경우 회원이 개정약관에 대해 동의 또는 거부의 의사표시를 하지 않으면 동의한 것으로 볼 수 있다는 내용도 함께 공지 또는 통지를 하며, 회원이 이 약관 시행일까지 거부의 의사표시를 하지 않는다면 개정약관에 동의한 것으로 볼 수 있습니다. 회원이 개정약관에 대해 동의하지 않는 경우 회사 또는 회원은 서비스 이용계약을 해지할 수 있습니다. \n" +
                "④ 회사는 회원이 회사와 이 약관의 내용에 관하여 질의 및 응답을 할 수 있도록 조치를 취합니다.\n" +
                "⑤ 회사는 「전자상거래 등에서의 소비자보호에 관한 법률」, 「약관의 규제에 관한 법률」, 「게임산업진흥에 관한 법률」, 「정보통신망이용촉진 및 정보보호 등에 관한 법률」, 「콘텐츠산업진흥법」 등 관련 법령에 위배하지 않는 범위에서 이 약관을 개정할 수 있습니다.\n" +
                " \n" +
                "제4조 (약관 외 준칙) 이 약관에서 정하지 아니한 사항과 이 약관의 해석에 관하여는 「전자상거래 등에서의 소비자보호에 관한 법률」,「약관의 규제에 관한 법률」,「게임산업진흥에 관한 법률」,「정보통신망이용촉진 및 정보보호 등에 관한 법률」,「콘텐츠산업진흥법」 등 관련 법령 또는 상 관례에 따릅니다.\n" +
                "\n" +
                "제5조 (운영정책) ① 약관을 적용하기 위하여 필요한 사항과 약관에서 구체적 범위를 정하여 위임한 사항을 서비스 운영정책(이하 “운영정책”이라 합니다)으로 정할 수 있습니다. \n" +
                "② 회사는 운영정책의 내용을 회원이 알 수 있도록 서비스 내 또는 그 연결화면에 게시합니다. \n" +
                "\n" +
                "제2장 이용계약 당사자의 의무\n" +
                "\n" +
                "제6조 (회사의 의무) ① 회사는 관련 법령, 이 약관에서 정하는 권리의 행사 및 의무의 이행을 신의에 따라 성실하게 준수합니다.\n" +
                "② 회사는 계속적이고 안정적인 서비스의 제공을 위하여 서비스 개선을 하던 중 설비에 장애가 생기거나 데이터 등이 멸실\u2024훼손된 때에는 천재지변, 비상사태, 현재의 기술로는 해결이 불가능한 장애나 결함 등 부득이한 사유가 없는 한 지체 없이 이를 수리 또는 복구하도록 최선의 노력을 다합니다.\n" +
                "\n" +
                "제7조 (회원의 의무) ① 회원은 회사에서 제공하는 서비스의 이용과 관련하여 다음 각 호에 해당하는 행위를 해서는 안 됩니다.\n" +
                " 1. 회사의 직원이나 운영자를 가장하거나 타인의 명의를 도용하여 글을 게시하거나 메일을 발송하는 행위, 타인으로 가장하거나 타인과의 관계를 허위로 명시하는 행위\n" +
                " 2. 타인을 기망하여 이득을 취하는 행위, 회사의 서비스의 이용과 관련하여 타인에게 피해를 입히는 행위\n" +
                " 3. 회사나 타인의 지적재산권 또는 초상권을 침해하는 행위, 타인의 명예를 훼손하거나 손해를 가하는 행위\n" +
                " 4. 법령에 의하여 전송 또는 게시가 금지된 정보(컴퓨터 프로그램)이나 컴퓨터 소프트웨어\u22c5하드웨어 또는 전기통신장비의 정상적인 작동을 방해\u22c5파괴할 목적으로 고안된 바이러스\u22c5컴퓨터 코드\u22c5파일\u22c5프로그램 등을 고의로 전송\u22c5게시\u22c5유포 또는 사용하는 행위\n" +
                " 5. 회사로부터 특별한 권리를 부여 받지 않고 애플리케이션을 변경하거나, 애플리케이션에 다른 프로그램을 추가\u22c5삽입하거나, 서버를 해킹\u22c5역설계하거나, 소스 코드나 애플리케이션 데이터를 유출\u22c5변경하거나, 별도의 서버를 구축하거나, 웹사이트의 일부분을 임의로 변경\u22c5도용하여 회사를 사칭하는 행위\n" +
                " 6. 그 밖에 관련 법령에 위반되거나 선량한 풍속 기타 사회통념에 반하는 행위 \n" +
                "\n" +
                "\n" +
                "제3장 서비스 이용 및 이용제한\n" +
                "\n" +
                "제8조 (서비스의 제공) \n" +
                "① 회사는 회원에게 서비스를 제공할 때 이 약관에 정하고 있는 서비스를 포함하여 기타 부가적인 서비스를 함께 제공할 수 있습니다.\n" +
                "\n" +
                "제9조 (서비스의 이용) \n" +
                "① 회사는 모바일 기기를 위한 전용 애플리케이션 또는 네트워크를 이용하여 서비스를 제공합니다. 회원은 애플리케이션을 다운로드 설치하여 서비스를 이용할 수 있습니다.\n" +
                "② 다운로드하여 설치한 애플리케이션 또는 네트워크를 통해 이용하는 서비스의 경우에는 모바일 기기 또는 이동통신사의 특성에 맞도록 제공됩니다. 모바일 기기의 변경\u2024번호 변경 또는 해외 로밍의 경우에는 콘텐츠의 전부 또는 일부의 이용이 불가능할 수 있으며, 이 경우 회사는 책임을 지지 않습니다.\n" +
                "\n" +
                "제10조 (서비스의 변경 및 중단) ① 회사는 원활한 서비스 제공을 위해 운영상 또는 기술상의 필요에 따라 서비스를 변경할 수 있습니다.\n" +
                "\n" +
                "제11조 (광고의 제공) ① 회사는 서비스의 운영과 관련하여 서비스 내에 광고를 게재할 수 있습니다. \n" +
                "② 회사가 제공하는 서비스 중의 배너 또는 링크 등을 통해 타인이 제공하는 광고나 서비스에 연결될 수 있습니다. \n" +
                "③ 제2항에 따라 타인이 제공하는 광고나 서비스에 연결될 경우 해당 영역에서 제공하는 서비스는 회사의 서비스 영역이 아니므로 회사가 신뢰성, 안정성 등을 보장하지 않으며, 그로 인한 회원의 손해에 대하여도 회사는 책임을 지지 않습니다.\n" +
                "\n" +
                "제4장 이용계약의 해지\n" +
                "\n" +
                "제12조 (계약 해지 등) ① 회원은 언제든지 서비스 이용을 원하지 않는 경우 앱 삭제를 통해 이용계약을 해지할 수 있습니다. 앱 삭제로 인해 회원이 서비스 내에서 보유한 앱 이용정보는 모두 삭제되어 복구가 불가능하게 됩니다.\n" +
                "② 회사는 회원이 이 약관 및 그에 따른 운영정책, 서비스 정책에서 금지하는 행위를 하는 등 본 계약을 유지할 수 없는 중대한 사유가 있는 경우에는 상당한 기간 전에 최고하고 기간을 정하여 서비스 이용을 중지하거나 이용계약을 해지할 수 있습니다.\n" +
                "\n" +
                "제5장 면책조항 등\n" +
                "\n" +
                "제13조 (회사의 면책) ① 회사는 천재지변 또는 이에 준하는 불가항력으로 인하여 서비스를 제공할 수 없는 경우가 생길 수 있습니다.\n" +
                "② 회사는 서비스용 설비의 보수, 교체, 정기점검, 공사 등 기타 이에 준하는 사유로 발생한 손해에 대하여 책임을 지지 않습니다.\n" +
                "③ 회사는 회원의 고의 또는 과실로 인한 서비스 이용의 장애에 대하여는 책임을 지지 않습니다.\n" +
                "④ 회사는 무료로 제공되는 서비스 이용과 관련하여 회원에게 발생한 손해에 대해서는 책임을 지지 않습니다.\n" +
                "⑤ 회사는 회원이 서비스를 이용하여 기대하는 이익을 얻지 못하거나 상실한 것에 대하여 책임을 지지 않습니다.\n" +
                "⑥ 회원이 모바일 기기의 변경, 모바일 기기의 번호 변경, 운영체제(OS) 버전의 변경, 해외 로밍, 통신사 변경 등으로 인해 콘텐츠 전부나 일부의 기능을 이용할 수 없는 경우 회사는 이에 대해 책임을 지지 않습니다.\n" +
                "⑦ 회원이 회사가 제공하는 콘텐츠나 이용정보를 삭제한 경우 회사는 이에 대해 책임을 지지 않습니다.";
    }


}
