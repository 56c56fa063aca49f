/*
 * Copies a finished zip from its local path into the document a create-document picker returned,
 * and reports the URI or the error through AppContext. QrScannerView builds it after zipping,
 * keeps it in appState.callback and starts the picker with requestCode; onResult then takes that
 * picker's Intent.
 */
package com.jalbevex.qrcodescanner;

import android.app.Activity;
import android.content.Intent;

import java.io.FileInputStream;
import java.io.OutputStream;

/**
 * Writes a finished backup zip to the document the user chose (ACTION_CREATE_DOCUMENT).
 */
public class BackupUploader {

    // distinct from the activity's picker codes, 20, 34873 and the scanner's code
    public final int requestCode = 28348;
    private Activity activity;
    private String zipPath;

    public BackupUploader(Activity activity, String zipPath) {
        this.activity = activity;
        this.zipPath = zipPath;
    }

    public void onResult(Intent data) {
        AppContext appState = AppContext.getInstance();
        try {
            // The zip is read whole before the target is opened, so a missing zip fails without
            // writing anything.
            byte[] zip = ScannerUtils.readStream(new FileInputStream(zipPath));
            OutputStream out = activity.getContentResolver().openOutputStream(data.getData());
            try {
                out.write(zip);
            } finally {
                out.close();
            }
            if (appState.isEnglish) appState.showMessage("Backup saved.\n" + data.getData());
            else appState.showMessage("백업을 저장했습니다.\n" + data.getData());
        } catch (Exception e) {
            e.printStackTrace();
            appState.showFailure(e.getMessage());
        }
    }
}
