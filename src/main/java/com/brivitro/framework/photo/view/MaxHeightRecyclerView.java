/*
 * A RecyclerView that caps its height while still shrinking to fit short content.
 */
package com.brivitro.framework.photo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A RecyclerView no taller than 60% of the screen, so the folder list never covers it all.
 */
public class MaxHeightRecyclerView extends RecyclerView {

    public MaxHeightRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        // Example: on a 2000-pixel-tall display the cap is 1200 pixels.
        int maxHeight = (int) (getResources().getDisplayMetrics().heightPixels * 0.6f);
        // AT_MOST replaces whatever height spec the parent gave, so a shorter list still wraps to
        // its content.
        super.onMeasure(widthSpec, View.MeasureSpec.makeMeasureSpec(maxHeight, View.MeasureSpec.AT_MOST));
    }
}
