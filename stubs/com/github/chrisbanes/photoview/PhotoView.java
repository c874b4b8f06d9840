// Stand-in for PhotoView (com.github.chrisbanes.photoview), which no registry serves here: an image
// view that the preview pages and the series camera's preview load pictures into. Only what the
// project calls, which is the plain ImageView surface; pinch-zoom is not rebuilt.
package com.github.chrisbanes.photoview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class PhotoView extends AppCompatImageView {

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
