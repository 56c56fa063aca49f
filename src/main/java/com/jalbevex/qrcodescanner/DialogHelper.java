/*
 * Builds and shows Android AlertDialogs, either from plain text with optional checkbox and radio
 * rows, or from caller-supplied views wrapped in a ScrollView. Callers assign the public
 * ClickHandler fields first and then call a show method. Each show call configures a fresh builder
 * and posts the actual creation and display to the main looper 10 ms later. A button press
 * notifies the matching callback, cancels the dialog and then calls release(), which clears the
 * context, builder, button callbacks and dialog. The shorter showDialog overloads all end in the
 * nine-argument showDialog, passing nulls and an icon of 0.
 */
package com.jalbevex.qrcodescanner;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

public class DialogHelper {

    /**
     * Used for the builder and every widget created here; release() sets it to null, so a later
     * show call on the same instance builds with a null context.
     */
    private Context       context;
    private AlertDialog.Builder dialogBuilder;
    /**
     * Set only inside the posted runnable, so it stays null until about 10 ms after a show call;
     * release() cancels it and clears it again.
     */
    AlertDialog dialog;

    /**
     * Callers assign these before calling a show method. showDialog stores its checkbox and radio
     * arrays into positiveCallback.values while building, so that callback must already be set to
     * receive them. The three button callbacks are released and cleared after any button press;
     * showCallback is only used by showViewDialog and is left alone by release().
     */
    public ScannerUtils.ClickHandler positiveCallback;
    public ScannerUtils.ClickHandler negativeCallback;
    public ScannerUtils.ClickHandler neutralCallback;
    public ScannerUtils.ClickHandler showCallback;

    public DialogHelper(Context context) {
        this.context = context;
    }

    /**
     * Every button handler calls this right after cancelling, so the dialog is cancelled a second
     * time here before being dropped. Each callback is released before its field is nulled.
     * Exceptions are printed and swallowed.
     */
    public void release() {
        try {
            context = null;
            dialogBuilder = null;
            if (positiveCallback != null) {
                positiveCallback.release();
                positiveCallback = null;
            }
            if (negativeCallback != null) {
                negativeCallback.release();
                negativeCallback = null;
            }
            if (neutralCallback != null) {
                neutralCallback.release();
                neutralCallback = null;
            }
            if (dialog != null) {
                dialog.cancel();
                dialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showDialog(boolean notCancelable, String message, String positiveText) {
        showDialog(notCancelable, 0, null, message, positiveText, null, null, null, null);
    }

    public void showDialog(boolean notCancelable, String title, String message, String positiveText) {
        showDialog(notCancelable, 0, title, message, positiveText, null, null, null, null);
    }

    public void showDialog(boolean notCancelable, String title, String message, String positiveText, String negativeText) {
        showDialog(notCancelable, 0, title, message, positiveText, negativeText, null, null, null);
    }

    public void showDialog(boolean notCancelable, String title, String message, String positiveText, String negativeText, String neutralText) {
        showDialog(notCancelable, 0, title, message, positiveText, negativeText, neutralText, null, null);
    }

    public void showDialog(boolean notCancelable, String message, String positiveText, String negativeText, String[] checkBoxTexts) {
        // Goes through the eight-argument overload, which adds a null radioTexts.
        showDialog(notCancelable, 0, null, message, positiveText, negativeText, null, checkBoxTexts);
    }

    public void showDialog(boolean notCancelable, int iconRes, String title, String message, String positiveText, String negativeText, String neutralText, String[] checkBoxTexts) {
        showDialog(notCancelable, iconRes, title, message, positiveText, negativeText, neutralText, checkBoxTexts, null);
    }

    /**
     * Stacks the given views vertically inside a ScrollView and uses that as the dialog body. Null
     * entries in views are skipped. Returns the ScrollView, or null when views is null or building
     * fails. Only the positive button reads input back from the views.
     */
    public ScrollView showViewDialog(boolean notCancelable, int iconRes, String title, String positiveText, String negativeText, String neutralText, View[]views) {

        ScrollView svEdit = null;

        try {

            dialogBuilder = new AlertDialog.Builder(context);

            // An icon with a missing or empty title gets a title of one space, so setTitle is
            // still called below.
            if(iconRes != 0)  {
                dialogBuilder.setIcon(iconRes);
                if(ScannerUtils.isEmpty(title)) {
                    title = " ";
                }
            }
            if(title != null) {

                // A non-null but empty title is replaced by one space; a null title with no icon
                // leaves the dialog untitled.
                title = !ScannerUtils.isEmpty(title) ? title: " ";
                dialogBuilder.setTitle(title);
            }

            if(views != null) {

                AppContext appContext = AppContext.getInstance();
                final LinearLayout ll = new LinearLayout(context);
                ll.setOrientation(LinearLayout.VERTICAL);
                svEdit = new ScrollView(context);
                // Left and right padding are appContext.percentOf(dialogWidth, 2), top padding is
                // percentOf(dialogHeight, 2), and bottom padding is 0.
                svEdit.setPadding(appContext.percentOf(appContext.dialogWidth,2),appContext.percentOf(appContext.dialogHeight,2),appContext.percentOf(appContext.dialogWidth,2),0);

                for(int i=0; i<views.length; i++) {
                    if(views[i] != null) {
                        // EditText and CheckBox are TextView subclasses, so their text size is set
                        // here as well, from percentOfFloat(dialogHeight, 1.5f).
                        if(views[i] instanceof TextView) {

                            TextView tv = (TextView)views[i];
                            tv.setTextSize(ScannerUtils.percentOfFloat(appContext.dialogHeight,1.5f));
                        }
                        ll.addView(views[i]);
                    }
                }
                svEdit.addView(ll);
                dialogBuilder.setView(svEdit);
            }

            if(ScannerUtils.isNotEmpty(positiveText)) {
                dialogBuilder.setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            if(positiveCallback != null) {
                                // Walks the views in array order. Each EditText adds its text as a
                                // String, and each CheckBox adds itself so the listener can read
                                // its checked state. For example, views {label, EditText holding
                                // "42", CheckBox} add "42" and then the CheckBox, after anything
                                // values already held. values is created only when the first such
                                // entry is found.
                                for(int i = 0; views != null && i< views.length; i++) {
                                    if(views[i] != null) {
                                        if(views[i] instanceof EditText) {
                                            EditText et = (EditText)views[i];
                                            Editable edit = et.getText();
                                            if(edit != null) {
                                                if(positiveCallback.values == null) {
                                                    positiveCallback.values = new ScannerUtils.IndexedStore<Object>();
                                                }
                                                positiveCallback.values.add(edit.toString());
                                            }
                                        } else if(views[i] instanceof CheckBox) {
                                            if(positiveCallback.values == null) {
                                                positiveCallback.values = new ScannerUtils.IndexedStore<Object>();
                                            }
                                            positiveCallback.values.add(views[i]);
                                        }
                                    }
                                }
                                positiveCallback.notifyListener();
                            }
                            // Cancel and release run after notifyListener, so the callback and its
                            // values are still intact while the listener executes.
                            dialog.cancel();
                            release();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }

            // The negative and neutral buttons only notify their callback; nothing is read from
            // the views.
            if(ScannerUtils.isNotEmpty(negativeText)) {
                dialogBuilder.setNegativeButton(negativeText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            if(negativeCallback != null) {
                                negativeCallback.notifyListener();
                            }
                            dialog.cancel();
                            release();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
            if(ScannerUtils.isNotEmpty(neutralText)) {
                dialogBuilder.setNeutralButton(neutralText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            if(neutralCallback != null) {
                                neutralCallback.notifyListener();
                            }
                            dialog.cancel();
                            release();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }

            // With notCancelable, back and touches outside do not close the dialog, only a button
            // does.
            // Creation and show are posted to the main looper 10 ms later, so the dialog field is
            // still null when this method returns, and the returned ScrollView is not yet on
            // screen.
            Handler h = new Handler(Looper.getMainLooper());
            h.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        // release() nulls dialogBuilder, so if a release happens during the 10 ms
                        // delay, nothing is created or shown.
                        if(dialogBuilder != null) {
                            dialog = dialogBuilder.create();
                            if(notCancelable) {
                                dialog.setCancelable(false);
                            } else {
                                dialog.setCancelable(true);
                            }
                            // Whether a show listener is attached depends on showCallback when the
                            // runnable runs, not when showViewDialog was called. The field is
                            // checked again when the dialog appears.
                            if(showCallback != null) {

                                dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                                    @Override
                                    public void onShow(DialogInterface dialog) {

                                        try {
                                            if(showCallback != null) {
                                                showCallback.notifyListener();
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                            }
                            dialog.show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 10);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returned before the dialog exists, so the caller gets the content container while it is
        // not yet on screen.
        return svEdit;
    }

    /**
     * Builds a dialog with an optional icon, title and message, a checkbox per checkBoxTexts
     * entry, a radio group for radioTexts, and up to three buttons. Nothing is read back at click
     * time. The positive listener must use the widget arrays stored in positiveCallback.values
     * while the dialog was being built.
     */
    public void showDialog(boolean notCancelable, int iconRes, String title, String message, String positiveText, String negativeText, String neutralText, String[] checkBoxTexts, String[] radioTexts) {

        try {

            dialogBuilder = new AlertDialog.Builder(context);

            if(iconRes != 0)  {
                dialogBuilder.setIcon(iconRes);
                if(ScannerUtils.isEmpty(title)) {
                    title = " ";
                }
            }
            if(title != null) {

                title = ScannerUtils.isEmpty(title) ? " ": title;
                dialogBuilder.setTitle(title);
            }

            // An empty message is replaced by one space before setMessage.
            if(ScannerUtils.isEmpty(message)) {
                message = " ";
            }
            if(message != null) {
                dialogBuilder.setMessage(message);
            }

            LinearLayout ll = null;

            if(checkBoxTexts != null) {

                CheckBox[] checkBoxes = new CheckBox[checkBoxTexts.length];
                // LinearLayout defaults to horizontal orientation, so the checkboxes sit side by
                // side and a radio group, if any, follows on the same row.
                ll = new LinearLayout(context);

                for(int i=0; i<checkBoxTexts.length; i++) {

                    CheckBox cb = new CheckBox(context);
                    cb.setText(checkBoxTexts[i]);
                    ll.addView(cb);
                    checkBoxes[i] = cb;
                }
                if(positiveCallback != null) {
                    if(positiveCallback.values == null) {
                        positiveCallback.values = new ScannerUtils.IndexedStore<Object>();
                    }
                    // Index 0 holds the CheckBox array, in checkBoxTexts order. These are the live
                    // widgets, so the listener sees their checked state at the moment of the
                    // click.
                    positiveCallback.values.set(0, checkBoxes);
                }
            }
            if(radioTexts != null) {

                // All radio buttons share one RadioGroup, so at most one of them can be checked.
                RadioGroup rg = new RadioGroup(context);
                RadioButton[] radioButtons = new RadioButton[radioTexts.length];

                if(ll == null) {
                    ll = new LinearLayout(context);
                }

                for(int i=0; i<radioTexts.length; i++) {

                    RadioButton rb = new RadioButton(context);
                    rb.setText(radioTexts[i]);
                    rg.addView(rb);
                    radioButtons[i] = rb;
                }
                ll.addView(rg);

                if(positiveCallback != null) {
                    if(positiveCallback.values == null) {
                        positiveCallback.values = new ScannerUtils.IndexedStore<Object>();
                    }
                    // Index 1 holds the RadioButton array in radioTexts order, next to the
                    // checkbox array at index 0.
                    positiveCallback.values.set(1, radioButtons);
                }
            }

            if(ll != null) {
                dialogBuilder.setView(ll);
            }

            if(ScannerUtils.isNotEmpty(positiveText)) {
                dialogBuilder.setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            // This positive button gathers nothing itself; the widget arrays were
                            // already placed in values before the dialog was built.
                            if(positiveCallback != null) {
                                positiveCallback.notifyListener();
                            }
                            dialog.cancel();
                            release();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }

            if(ScannerUtils.isNotEmpty(negativeText)) {
                dialogBuilder.setNegativeButton(negativeText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            if(negativeCallback != null) {
                                negativeCallback.notifyListener();
                            }
                            dialog.cancel();
                            release();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
            if(ScannerUtils.isNotEmpty(neutralText)) {
                dialogBuilder.setNeutralButton(neutralText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            if(neutralCallback != null) {
                                neutralCallback.notifyListener();
                            }
                            dialog.cancel();
                            release();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }

            // Unlike showViewDialog, no show listener is set here, so showCallback is not notified
            // for these dialogs.
            Handler h = new Handler(Looper.getMainLooper());
            h.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        dialog = dialogBuilder.create();
                        if(notCancelable) {
                            dialog.setCancelable(false);
                        } else {
                            dialog.setCancelable(true);
                        }
                        dialog.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 10);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
