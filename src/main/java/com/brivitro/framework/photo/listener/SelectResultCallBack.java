/*
 * Receives the picked file paths together with the isOriginal flag.
 */
package com.brivitro.framework.photo.listener;

import java.util.List;

public interface SelectResultCallBack {
    /**
     * @param isOriginal true when the user asked for the original image
     */
    void onResult(List<String> paths, boolean isOriginal);
}
