/*
 * Collects time-picker settings into one PickerOptions and hands that object to TimePickerView.
 * Every setter returns the builder for chaining. The visible columns come from setType, and the
 * bounds of the selectable range come from setRangDate.
 */
package com.brivitro.framework.pickerview.builder;

import android.content.Context;
import android.view.View;

import com.brivitro.framework.pickerview.configure.PickerOptions;
import com.brivitro.framework.pickerview.listener.OnTimeSelectChangeListener;
import com.brivitro.framework.pickerview.listener.OnTimeSelectListener;
import com.brivitro.framework.pickerview.view.TimePickerView;

import java.util.Calendar;

/**
 * Builds a TimePickerView. The columns are android.widget.NumberPicker, which draws a fixed
 * three rows: line spacing, visible item count and alpha gradient have no effect.
 */
public class TimePickerBuilder {

    /**
     * One options object per builder, changed by each setter and handed as is to build.
     */
    private final PickerOptions mPickerOptions;

    /**
     * The select listener comes with the constructor, unlike the optional listeners set below.
     */
    public TimePickerBuilder(Context context, OnTimeSelectListener listener) {
        mPickerOptions = new PickerOptions(context);
        mPickerOptions.timeSelectListener = listener;
    }

    public TimePickerBuilder setTimeSelectChangeListener(OnTimeSelectChangeListener listener) {
        mPickerOptions.timeSelectChangeListener = listener;
        return this;
    }

    /**
     * @param type which of year, month, day, hour, minute, second are shown
     */
    public TimePickerBuilder setType(boolean[] type) {
        // Example: {true, true, true, true, true, false} shows year through minute. The array
        // reference is stored, so later changes to it reach the options.
        mPickerOptions.type = type;
        return this;
    }

    /**
     * Called on the cancel button, Back and a touch outside.
     */
    public TimePickerBuilder addOnCancelClickListener(View.OnClickListener cancelListener) {
        mPickerOptions.cancelListener = cancelListener;
        return this;
    }

    public TimePickerBuilder setLineSpacingMultiplier(float lineSpacingMultiplier) {
        return this;
    }

    /**
     * In sp; the columns apply it only on Android 10 (API 29) and later.
     */
    public TimePickerBuilder setContentTextSize(int textSizeContent) {
        mPickerOptions.textSizeContent = textSizeContent;
        return this;
    }

    public TimePickerBuilder setTitleSize(int textSizeTitle) {
        mPickerOptions.textSizeTitle = textSizeTitle;
        return this;
    }

    /**
     * Text size of the cancel and submit buttons.
     */
    public TimePickerBuilder setSubCalSize(int textSizeSubmitCancel) {
        mPickerOptions.textSizeSubmitCancel = textSizeSubmitCancel;
        return this;
    }

    public TimePickerBuilder setItemVisibleCount(int count) {
        return this;
    }

    public TimePickerBuilder isAlphaGradient(boolean isAlphaGradient) {
        return this;
    }

    /**
     * Either end may be null; the Calendars are kept by reference, so changing them afterwards
     * changes the stored range.
     */
    public TimePickerBuilder setRangDate(Calendar startDate, Calendar endDate) {
        mPickerOptions.startDate = startDate;
        mPickerOptions.endDate = endDate;
        return this;
    }

    public TimePickerView build() {
        return new TimePickerView(mPickerOptions);
    }
}
