/*
 * Measures its children and centres the child only when it holds exactly one; with zero or several
 * children nothing is laid out.
 */
package com.brivitro.framework.photo.ui.edit.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public class IMGStickerContainer extends ViewGroup {

    public IMGStickerContainer(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Children are measured before the container so their measured sizes are ready when
        // onLayout runs.
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (getChildCount() == 1) {
            View child = getChildAt(0);
            if (child != null) {
                // centre the single child inside this container, in its own coordinates
                int left = (r - l >> 1) - (child.getMeasuredWidth() >> 1);
                int top = (b - t >> 1) - (child.getMeasuredHeight() >> 1);
                int right = (r - l >> 1) + (child.getMeasuredWidth() >> 1) + 1;
                int bottom = (b - t >> 1) + (child.getMeasuredHeight() >> 1) + 1;
                child.layout(left, top, right, bottom);
            }
        }
    }
}
