/*
 * A radio button carrying one colour value, read from XML once at construction and given out by
 * getColor.
 */
package com.brivitro.framework.photo.ui.edit.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.RadioButton;

import com.brivitro.framework.photo.R;

/**
 * A colour choice of IMGColorGroup; the colour comes from the layout's image_color attribute and
 * also tints the button.
 */
public class IMGColorRadio extends RadioButton {

    /**
     * White by default, kept when the attribute is absent.
     */
    private int mColor = 0xFFFFFFFF;

    public IMGColorRadio(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.IMGColorRadio);
        mColor = a.getColor(R.styleable.IMGColorRadio_image_color, mColor);
        a.recycle();
        // Tints the check mark with the same colour, so each choice shows the colour it stands
        // for.
        setButtonTintList(ColorStateList.valueOf(mColor));
    }

    public int getColor() {
        return mColor;
    }
}
