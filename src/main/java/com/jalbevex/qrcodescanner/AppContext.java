/*
 * Keeps one shared instance that holds the Activity context, its resources, a language flag and
 * values derived from them: a dialog size of 85% of the screen and a storage directory path. The
 * caller must assign context before calling initialize(), because initialize reads resources from
 * it without a null check. Every dialog helper builds a DialogHelper on that same context and
 * picks its text from isEnglish, except showErrorDialog, which takes its own flag. showToast and
 * showMessage(boolean, String) pass exceptions on to the caller, while showMessage(String) and
 * showFailure print them instead.
 */
package com.jalbevex.qrcodescanner;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;

/*
* app context class
*
* variables
*  Context : Activity context
*  Resources : resources
*
* methods
* - for app controller
*
* */
public class AppContext {

    /**
     * Created eagerly, and the private constructor below blocks any other instance, so every
     * caller reads and writes these same fields.
     */
    private static AppContext instance = new AppContext();
    public static AppContext getInstance() {
        return instance;
    }
    private AppContext() {
    }

    /**
     * Package-visible and assigned from outside; initialize() dereferences it directly.
     */
    Context context; // Activity context
    Resources resources;

    /**
     * Chooses between the English and the non-English text in the helpers below.
     */
    public boolean isEnglish = false;

    /**
     * Ends with "/" once initStoragePath succeeds, so a file name can be appended directly; it
     * stays unset if context is null or no directory is found.
     */
    String storagePath;

    public boolean verbose = false;

    /**
     * Both stay 0 until initialize() has run.
     */
    public int dialogWidth = 0, dialogHeight = 0;

    BackupUploader callback;

    /* ===================== instances ======================== */

    // set resources, the dialog size (85% of the screen) and the storage path from context
    public void initialize() {
        // Resources must be read first because the display metrics come from them.
        resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // For example, a width of 1080 pixels gives 1080 * 85 / 100 = 918.
        dialogWidth = percentOf(metrics.widthPixels, 85);
        dialogHeight = percentOf(metrics.heightPixels, 85);
        initStoragePath();
    }

    // get storage path
    public void initStoragePath() {
        try {
            // Returns without any message, leaving storagePath unchanged.
            if (context == null) return;
            // get external
            File ext = context.getExternalFilesDir(null);
            // The app-specific external directory is preferred; getExternalFilesDir returns null
            // when shared storage is unavailable, and the code then falls back to internal
            // storage.
            if (ext != null) {
                storagePath = ext.getAbsolutePath() + "/";
                return;
            }
            // get internal
            File internal = context.getFilesDir();
            if (internal != null) {
                storagePath = internal.getAbsolutePath() + "/";
                return;
            }
            // Reached only when both directories are null: the user gets a dialog and storagePath
            // is left as it was.
            if (isEnglish)
                showMessage("The storage device is not available. The app may not work normally.");
            else
                showMessage("저장 장치를 사용할 수 없습니다. 앱이 정상적으로 작동하지 않을 수도 있습니다.");
        } catch (Exception e) { e.printStackTrace(); }
    }


    public int percentOf(int value, int percent) {
        // Multiplies before dividing so integer division loses only the final fraction: 1920 * 85
        // = 163200, and / 100 gives 1632.
        return value * percent / 100;
    }


    /* ===================== normal utils ======================== */

    private String getCloseLabel() {
        if (isEnglish) return "close";
        else return "[ 닫 기 ]";
    }


    /* ===================== alert dialog helpers ======================== */

    // Toast
    public void showToast(String message) throws Exception {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
    // POPUP
    public void showMessage(boolean notCancelable, String message) throws Exception {
        // Uses a single space as the title and the localized close label as the only button.
        new DialogHelper(context).showDialog(notCancelable, " ", message, getCloseLabel());
    }

    // quick popup
    public void showMessage(String message) {
        // Always non-cancelable; any exception from the dialog is printed instead of being passed
        // on.
        try { showMessage(true, message); }
        catch (Exception e) { e.printStackTrace(); }
    }

    public void showFailure(String message) {
        try {
            // Non-cancelable dialog with a "fail" title.
            if (isEnglish) new DialogHelper(context).showDialog(true, "fail", message, "confirm");
            else new DialogHelper(context).showDialog(true, "실패", message, "[ 확 인 ]");
        }
        catch (Exception e) { e.printStackTrace(); }
    }



    // copy feature
    public void showErrorDialog(boolean isEnglish, int errorCode) throws Exception {
        DialogHelper dialogBuilder = new DialogHelper(context);
        // Slot 0 holds the error text and slot 1 the copy button; showViewDialog receives them in
        // that order.
        View[] viewArray = new View[2];

        String content = isEnglish ? "undefined error" + "\nError code : " + errorCode + "\n\n" +
                "apologize for any inconvenience.\n" +
                "Please write down the error code and send it to the email address below, " +
                "and will fix the error as soon as possible.\n" +
                "support@mail.example" :
                "정의되지 않은 오류\n" +
                        "오류 코드 : " + errorCode + "\n\n" +
                        "불편을 드려 죄송합니다.\n" +
                        "아래 이메일 주소로 오류 코드만 적어 보내주시면 " +
                        "최대한 빠른 시일 안에 오류를 수정하겠습니다.\n" +
                        "support@mail.example";
        TextView tv = new TextView(context);
        tv.setText(content);
        // Selectable, so the user can also copy the error code by hand.
        tv.setTextIsSelectable(true);
        viewArray[0] = tv; // content text
        ScannerUtils.ClickableButton copyBtn = new ScannerUtils.ClickableButton(
                isEnglish, isEnglish ? "↑Copy email address" : "↑이메일 주소 복사", context);
        copyBtn.handler.listener = new ScannerUtils.ClickListener() {
            @Override
            public void onTouchEvent(ScannerUtils.IndexedStore<Object> params) {
                try {
                    // Takes the language from the first element of the params handed over when the
                    // button fires, not from the method argument.
                    final boolean isEnglish = (boolean) params.getAt(0);
                    new ClipboardHelper(context).copyToClipboard("support@mail.example");
                    if (isEnglish)
                        showToast("Success: copied\nsupport@mail.example");
                    else
                        showToast("성공: 복사했습니다\nsupport@mail.example");
                } catch (Exception e) {
                    // A clipboard or toast failure is printed and then shown in a failure dialog.
                    e.printStackTrace(); showFailure(e.getMessage());
                }
            }
        };
        viewArray[1] = copyBtn.button;

        // show error
        dialogBuilder.showViewDialog(true,
                0, isEnglish ? "Error" : "오류", isEnglish ? "close" : "[ 닫 기 ]",
                null, null, viewArray);
    }

    // exception handler
    public void showExceptionDialog(int errorCode, Exception e) throws Exception {
        // The language follows isEnglish, not a parameter. e must not be null.
        String codeLine;
        if (isEnglish) codeLine = "error code : " + errorCode + "\n\n";
        else codeLine = "오류 코드 : " + errorCode + "\n\n";
        // If the message is empty, the stack-trace string is used instead.
        String exMessage = e.getMessage();
        if (ScannerUtils.isEmpty(exMessage))
            exMessage = ScannerUtils.getExceptionTraceString(e);
        // If neither yields text, only the error-code line is shown.
        if (exMessage != null)
            showMessage(codeLine + exMessage);
        else
            showMessage(codeLine);
    }

    /* ===================== end alert dialog helpers ======================== */

}
