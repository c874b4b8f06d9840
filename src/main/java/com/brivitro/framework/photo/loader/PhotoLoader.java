/*
 * Lets the app decide how the image at a path is drawn into an ImageView.
 */
package com.brivitro.framework.photo.loader;

import android.widget.ImageView;

public interface PhotoLoader {
    void load(ImageView imageView, String path);
}
