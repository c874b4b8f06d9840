/*
 * A plain mutable holder shared by a builder and the view it builds: the builder writes the public
 * fields and the view reads them, and the initial values are what a view gets for any setting the
 * builder leaves untouched.
 */
package com.brivitro.framework.pickerview.configure;

import android.content.Context;
import android.view.View;

import com.brivitro.framework.pickerview.listener.OnOptionsSelectChangeListener;
import com.brivitro.framework.pickerview.listener.OnOptionsSelectListener;
import com.brivitro.framework.pickerview.listener.OnTimeSelectChangeListener;
import com.brivitro.framework.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;

/**
 * Settings collected by the builders and read by the picker views. Text sizes are in sp.
 */
public class PickerOptions {
    /**
     * Used to inflate the layout, create the Dialog and create each NumberPicker column.
     */
    public Context context;

    public OnTimeSelectListener timeSelectListener;
    public OnTimeSelectChangeListener timeSelectChangeListener;
    public OnOptionsSelectListener optionsSelectListener;
    public OnOptionsSelectChangeListener optionsSelectChangeListener;
    /**
     * Called with the tapped button from the cancel button, and with null when the dialog is
     * cancelled by Back or an outside touch.
     */
    public View.OnClickListener cancelListener;

    /**
     * Time columns shown: year, month, day, hour, minute, second.
     */
    public boolean[] type = new boolean[]{true, true, true, false, false, false};
    /**
     * Selectable range; null leaves that end at the default (1900-01-01 / 2100-12-31).
     */
    public Calendar startDate;
    public Calendar endDate;

    public String textContentTitle = "";
    /**
     * textSizeContent reaches the NumberPicker columns only on API 29 and later; the title and
     * button sizes always apply.
     */
    public int textSizeContent = 18;
    public int textSizeTitle = 18;
    public int textSizeSubmitCancel = 17;
    /**
     * Colour of the items; 0 keeps the theme's.
     */
    public int textColorCenter;

    public PickerOptions(Context context) {
        this.context = context;
    }
}
