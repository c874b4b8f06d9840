/*
 * Sink for one foreground download: an integer percent with byte counts while it runs, then the
 * file or a message at the end.
 */
package com.brivitro.framework.upgrade.listener;

import java.io.File;

public interface OnProgressUIListener {
    void onUpdateProgress(int percent, long currentLength, long total);

    void onFinished(File file);

    /**
     * Overridden by the framework's own progress UIs.
     */
    default void onUpgradeFailure(String error) {
    }

    /**
     * The form the download reports through; implementers override either one.
     */
    default void onUpgradeFailure(OnErrorListener listener, String error) {
        // Drops the listener argument and forwards only the message.
        onUpgradeFailure(error);
    }
}
