/*
 * Runs the listener's notifyListener once on an AsyncTask background thread for each startTask
 * call, while cancelTask detaches the listener and cancels the latest task.
 */
package com.jalbevex.qrcodescanner;

import android.os.AsyncTask;

public class AsyncRunner {

    public ScannerUtils.ClickHandler listener;
    private AsyncTask task;

    /**
     * Clearing listener first means a task that has not yet read it skips the callback, since
     * doInBackground reads this same field.
     */
    void cancelTask() {
        this.listener = null;

        if (this.task != null) {
            if (!this.task.isCancelled()) {
                this.task.cancel(true);
            }
            this.task = null;
        }
    }

    /**
     * Each call replaces task, so cancelTask reaches only the newest one; exceptions thrown by the
     * listener are caught inside doInBackground.
     */
    void startTask() {
        try {
            this.task = new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... params) {
                    try {
                        if (listener != null)
                            listener.notifyListener();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(Void param) {

                }
            }.execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
