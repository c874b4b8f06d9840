/*
 * Lets the photo picker show thumbnails by loading each path into the given ImageView with Glide,
 * using the view's own context.
 */
package com.brivitro.framework.zmas.feedback;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.brivitro.framework.photo.loader.PhotoLoader;

public class GlideLoader implements PhotoLoader {


    @Override
    public void load(ImageView imageView, String photoPath) {
        Glide.with(imageView.getContext()).load(photoPath).into(imageView);
    }
}
