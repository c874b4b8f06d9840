/*
 * Collects option-picker settings into one PickerOptions and hands that object to
 * OptionsPickerView. Every setter returns the builder for chaining. build can be called more than
 * once, and each view it gives holds the same options object.
 */
package com.brivitro.framework.pickerview.builder;

import android.content.Context;
import android.view.View;

import com.brivitro.framework.pickerview.configure.PickerOptions;
import com.brivitro.framework.pickerview.listener.OnOptionsSelectChangeListener;
import com.brivitro.framework.pickerview.listener.OnOptionsSelectListener;
import com.brivitro.framework.pickerview.view.OptionsPickerView;

/**
 * Builds an OptionsPickerView. The columns are android.widget.NumberPicker, which draws its own
 * divider and no labels: line spacing, divider colour and center label have no effect.
 */
public class OptionsPickerBuilder {

    /**
     * One options object per builder, changed by each setter and handed as is to build.
     */
    private final PickerOptions mPickerOptions;

    public OptionsPickerBuilder(Context context, OnOptionsSelectListener listener) {
        mPickerOptions = new PickerOptions(context);
        // The select listener comes with the constructor, unlike the optional listeners set below.
        mPickerOptions.optionsSelectListener = listener;
    }

    public OptionsPickerBuilder setOptionsSelectChangeListener(OnOptionsSelectChangeListener listener) {
        mPickerOptions.optionsSelectChangeListener = listener;
        return this;
    }

    /**
     * Called on the cancel button, Back and a touch outside.
     */
    public OptionsPickerBuilder addOnCancelClickListener(View.OnClickListener cancelListener) {
        mPickerOptions.cancelListener = cancelListener;
        return this;
    }

    public OptionsPickerBuilder setLineSpacingMultiplier(float lineSpacingMultiplier) {
        return this;
    }

    /**
     * In sp; the columns apply it only on Android 10 (API 29) and later.
     */
    public OptionsPickerBuilder setContentTextSize(int textSizeContent) {
        mPickerOptions.textSizeContent = textSizeContent;
        return this;
    }

    public OptionsPickerBuilder setTitleText(String textContentTitle) {
        mPickerOptions.textContentTitle = textContentTitle;
        return this;
    }

    public OptionsPickerBuilder setTitleSize(int textSizeTitle) {
        mPickerOptions.textSizeTitle = textSizeTitle;
        return this;
    }

    /**
     * Text size of the cancel and submit buttons.
     */
    public OptionsPickerBuilder setSubCalSize(int textSizeSubmitCancel) {
        mPickerOptions.textSizeSubmitCancel = textSizeSubmitCancel;
        return this;
    }

    public OptionsPickerBuilder setDividerColor(int dividerColor) {
        return this;
    }

    /**
     * Applied to column text only from API 29, where NumberPicker gained setTextColor.
     */
    public OptionsPickerBuilder setTextColorCenter(int textColorCenter) {
        mPickerOptions.textColorCenter = textColorCenter;
        return this;
    }

    public OptionsPickerBuilder isCenterLabel(boolean isCenterLabel) {
        return this;
    }

    /**
     * T is not checked against any data here; it is fixed by the type the caller assigns the
     * result to.
     */
    public <T> OptionsPickerView<T> build() {
        return new OptionsPickerView<>(mPickerOptions);
    }
}
