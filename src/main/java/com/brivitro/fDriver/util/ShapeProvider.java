/*
 * Builds GradientDrawable backgrounds from color strings. Color.parseColor throws
 * IllegalArgumentException for formats it does not recognize, so callers must pass forms such as
 * "#RRGGBB" or "#AARRGGBB".
 */
package com.brivitro.fDriver.util;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

public class ShapeProvider {

    public static Drawable createSolidShape(String colorString){
        GradientDrawable shape = new GradientDrawable();
        // GradientDrawable radii are in pixels, so this 4-pixel corner looks smaller on dense
        // screens.
        shape.setCornerRadius(4f);
        int color = Color.parseColor(colorString);
        shape.setColor(color);
        return shape;
    }

    public static Drawable createSolidShape(String colorString , int cornerRadius){
        GradientDrawable shape = new GradientDrawable();
        shape.setCornerRadius(cornerRadius);
        int color = Color.parseColor(colorString);
        shape.setColor(color);
        return shape;
    }

    private Drawable createShape(int strokeWidth, int strokeColor, float[] cornerRadius, int solidColor) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(solidColor);
        // setCornerRadii takes eight values, an x/y pair per corner, in order: top-left,
        // top-right, bottom-right, bottom-left.
        gradientDrawable.setCornerRadii(cornerRadius);
        gradientDrawable.setStroke(strokeWidth, strokeColor);
        return gradientDrawable;
    }

    /**
     * No fill color is set, so only the stroke outline is drawn over a transparent interior.
     */
    public static Drawable createShape(int strokeWidth, String strokeColor, float cornerRadius[]) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setCornerRadii(cornerRadius);
        gradientDrawable.setStroke(strokeWidth, Color.parseColor(strokeColor));
        return gradientDrawable;
    }

}
