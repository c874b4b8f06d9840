/*
 * Callback pair for a single image edit: success after the image is saved, or an error carrying
 * the result code.
 */
package com.brivitro.framework.imageeditor;

public interface HandleListener {

    /**
     * @param resultCode the editor's activity result code
     */
    void onError(int resultCode, String message);

    /**
     * The edited image was saved to the destination path.
     */
    void onEditFinished();
}
