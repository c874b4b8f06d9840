/*
 * Receives the outcome of one camera capture once it ends.
 */
package com.brivitro.framework.photo.take;

public interface CameraTakeCallBack {
    /**
     * @param path the saved file, or null when the capture was cancelled
     */
    void onTake(String path);
}
