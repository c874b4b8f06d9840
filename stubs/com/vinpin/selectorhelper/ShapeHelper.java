// Stand-in for the vinpin selector-helper library, which no registry serves here: builds a filled,
// rounded shape drawable.
package com.vinpin.selectorhelper;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;

public class ShapeHelper {

    private int mSolidColor = Color.TRANSPARENT;
    private float mCornerRadius;

    /** A new builder for each shape, so that two shapes built one after the other stay apart. */
    public static ShapeHelper getInstance() {
        return new ShapeHelper();
    }

    /** Colour as "#RRGGBB" or "#AARRGGBB". */
    public ShapeHelper solidColor(String color) {
        mSolidColor = Color.parseColor(color);
        return this;
    }

    public ShapeHelper cornerRadius(int radius) {
        mCornerRadius = radius;
        return this;
    }

    public GradientDrawable create() {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setColor(mSolidColor);
        drawable.setCornerRadius(mCornerRadius);
        return drawable;
    }
}
