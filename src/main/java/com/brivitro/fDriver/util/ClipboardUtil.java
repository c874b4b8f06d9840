/*
 * Copies text to the system clipboard.
 */
package com.brivitro.fDriver.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

public class ClipboardUtil {

    /**
     * Puts the text on the system clipboard as plain text; a null context or a missing clipboard
     * service leaves the clipboard as it was.
     */
    public static void copyToClipboard(Context context, String text) {
        if (context == null) {
            return;
        }
        ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboardManager != null) {
            // The first argument is only the clip's label; the pasted content is the text, so an
            // empty label still copies it.
            clipboardManager.setPrimaryClip(ClipData.newPlainText("", text));
        }
    }
}
