/*
 * Lets the user pick one or more images through a two-button dialog, then loads the chosen images
 * into memory. launchPicker stores the multi-select flag and the mode, then shows a dialog: its
 * positive button starts ACTION_PICK and its negative button starts ACTION_GET_CONTENT, both
 * through the stored activity with requestCode. The activity's result handler must then pass the
 * returned Intent to readPickedImages. That method reads each Uri's display name and size and
 * decodes the image into a Bitmap, returning one [size, name, bitmap] array per image. After
 * detach() clears the activity, launching and reading both fail inside their catch blocks.
 */
package com.jalbevex.qrcodescanner;

import android.app.Activity;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.OpenableColumns;

import java.io.InputStream;

/**
 * <p> allow to pick image from gallery
 * <p> must combined by onActivityResult to work properly.
 */
public class ImagePicker {

    private Activity activity; // current activity
    /**
     * The activity's result handler compares the incoming request code with this value to route
     * results here.
     */
    public final int requestCode = 34873; // request code for picker results
    private boolean allowMultiple;
    public Object[] selectedItems;
    /**
     * Stored as given; nothing in this class reads it.
     */
    public int pickerMode;

    public ImagePicker(Activity cActivity) {
        activity = cActivity;
    }

    public void detach() {
        activity = null;
    }

    public void launchPicker(boolean cAllowMultiple, int usePickerMode) {
        try {
            allowMultiple = cAllowMultiple;
            pickerMode = usePickerMode;
            AppContext appContext = AppContext.getInstance();
            // The dialog uses the shared AppContext context rather than the activity field.
            DialogHelper dialogBuilder = new DialogHelper(appContext.context);
            dialogBuilder.positiveCallback = new ScannerUtils.ClickHandler();
            dialogBuilder.positiveCallback.listener = new ScannerUtils.ClickListener() {
                @Override
                public void onTouchEvent(ScannerUtils.IndexedStore<Object> params) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_PICK);
                        intent.setType("vnd.android.cursor.dir/image");
                        // allowMultiple is read when the button is tapped, so it reflects the most
                        // recent launchPicker call.
                        if (allowMultiple) intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
                        // The result arrives in the activity's onActivityResult, not here.
                        activity.startActivityForResult(intent, requestCode);
                    } catch (Exception e) { e.printStackTrace(); }
                }
            };
            dialogBuilder.negativeCallback = new ScannerUtils.ClickHandler();
            dialogBuilder.negativeCallback.listener = new ScannerUtils.ClickListener() {
                @Override
                public void onTouchEvent(ScannerUtils.IndexedStore<Object> params) {
                    try {
                        Intent intent = new Intent();
                        intent.setType("image/*");
                        intent.setAction(Intent.ACTION_GET_CONTENT);
                        if (allowMultiple) intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
                        activity.startActivityForResult(intent, requestCode);
                    } catch (Exception e) { e.printStackTrace(); }
                }
            };
            // Non-cancelable, with no title or message; the third label is the cancel button,
            // which has no callback set here.
            dialogBuilder.showDialog(false, null,null, "갤러리1(gallery1)", "갤러리2(gallery2)", "취소(cancel)");
        } catch (Exception e) { e.printStackTrace(); }
    }

    public ScannerUtils.IndexedStore<Object[]> readPickedImages(Intent intentData) {
        // Returns null when no intent is passed, for example after a cancelled pick.
        if (intentData == null) return null;
        ScannerUtils.IndexedStore<Object[]> resultItems = null;
        try {
            ContentResolver cResolver = activity.getContentResolver();
            // A multiple selection comes back as ClipData with one item per image; a single
            // selection comes back only through getData().
            ClipData clipData = intentData.getClipData();
            if (clipData != null) {
                resultItems = new ScannerUtils.IndexedStore<>();
                int countClipItem = clipData.getItemCount();
                for (int i = 0; i < countClipItem; i++) {
                    Uri imageUri = clipData.getItemAt(i).getUri();
                    // If the query returns null or a column is missing, the exception is caught
                    // below and the images already read are returned.
                    Cursor cursor = cResolver.query(imageUri, null, null, null, null);
                    int nameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                    int sizeIndex = cursor.getColumnIndex(OpenableColumns.SIZE);
                    cursor.moveToFirst();
                    String fName = cursor.getString(nameIndex);
                    // Stored boxed as a Long in the result array.
                    long fSize = cursor.getLong(sizeIndex);
                    cursor.close();
                    InputStream imageStream = cResolver.openInputStream(imageUri);
                    // decodeStream returns null for data it cannot decode, and that null is stored
                    // as the bitmap.
                    Bitmap bitmap = BitmapFactory.decodeStream(imageStream);
                    imageStream.close();
                    Object[] itemData = new Object[3];
                    itemData[0] = fSize; // save size
                    itemData[1] = fName; // save file name
                    itemData[2] = bitmap; // save bitmap
                    // write result
                    resultItems.add(itemData);
                }
            } else {
                Uri imageUri = intentData.getData();
                Cursor cursor = cResolver.query(imageUri, null, null, null, null);
                int nameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                int sizeIndex = cursor.getColumnIndex(OpenableColumns.SIZE);
                cursor.moveToFirst();
                String fName = cursor.getString(nameIndex);
                long fSize = cursor.getLong(sizeIndex);
                cursor.close();
                InputStream imageStream = cResolver.openInputStream(imageUri);
                Bitmap bitmap = BitmapFactory.decodeStream(imageStream);
                imageStream.close();
                // Created only after decoding succeeds, so any failure in the single-image path
                // returns null.
                resultItems = new ScannerUtils.IndexedStore<>();
                Object[] itemData = new Object[3];
                itemData[0] = fSize; // save size
                itemData[1] = fName; // save file name
                itemData[2] = bitmap; // save bitmap
                // write result
                resultItems.add(itemData);
            }
        } catch (Exception e) { e.printStackTrace(); }
        // Null for a null intent or a failed single pick; for ClipData it holds every image read
        // before any failure.
        return resultItems;
    }
}
