/*
 * Wraps the Android clipboard for a given context: one method puts plain text on it, and the other
 * reads back the text of the first item. Both share a cached ClipboardManager field that is
 * fetched on demand. Both catch every exception and print its stack trace instead of passing it
 * on.
 */
package com.jalbevex.qrcodescanner;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

public class ClipboardHelper {
	private Context context = null;
	private ClipboardManager clipboardManager = null;

	public ClipboardHelper(Context contextFromMainActivity) {
		context = contextFromMainActivity;
	}

	public void copyToClipboard(String text) {
		if (text != null) {
        	try {
	        	clipboardManager = (ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);
	            ClipData clip = ClipData.newPlainText("LABEL", text);
	            clipboardManager.setPrimaryClip(clip);
        	}
        	catch(Exception e) {
        		e.printStackTrace();
        	}
		}
    }

	/**
	 * Returns null when there is no clip, no description, no first item or no text, or when any
	 * lookup throws; otherwise returns the first item's text as a String.
	 */
	public String readClipboardText() {
		try {
			if (clipboardManager == null) clipboardManager = (ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);
			if (clipboardManager.hasPrimaryClip()) {
				if (clipboardManager.getPrimaryClipDescription() != null) {
					ClipData clipData = clipboardManager.getPrimaryClip();
					if (clipData != null) {
						ClipData.Item item = clipData.getItemAt(0);
						if (item != null) {
							CharSequence charSeq = item.getText();
							if (charSeq != null) {
								return charSeq.toString();
							}
						}
					}
				}
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return null;
	}
}
