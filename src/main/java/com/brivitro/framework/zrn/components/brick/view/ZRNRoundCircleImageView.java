/*
 * Clips an ImageView's whole drawing to a circle by wrapping draw in a canvas clip.
 */
package com.brivitro.framework.zrn.components.brick.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形图片: the whole view (background, image and anything a subclass draws) is clipped to the
 * circle centred in it, with the smaller side as its diameter.
 */
public class ZRNRoundCircleImageView extends ImageView {

    private final Path mClipPath = new Path();

    public ZRNRoundCircleImageView(Context context) {
        super(context);
    }

    public ZRNRoundCircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ZRNRoundCircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void draw(Canvas canvas) {
        mClipPath.reset();
        // Example: a 200 by 100 view gets a circle of radius 50 centred at (100, 50), so the parts
        // to the left and right of it are hidden.
        mClipPath.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
        // Saving and restoring keeps the clip from reaching whatever the parent draws after this
        // view.
        int save = canvas.save();
        canvas.clipPath(mClipPath);
        super.draw(canvas);
        canvas.restoreToCount(save);
    }
}
