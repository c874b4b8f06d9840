/*
 * Static entry point for the date picker; it passes every argument unchanged to the
 * ZDatePickerManager singleton, which shows the picker and receives the callback.
 */
package com.brivitro.framework;

import android.content.Context;

/**
 * Entry point of the pickers for the window API.
 */
public class ZPicker {

    /**
     * @param format  one of the patterns of pickerview.utils.DateUtil, which choose the columns
     * @param minTime earliest selectable time in epoch ms, 0 for none
     * @param maxTime latest selectable time in epoch ms, 0 for none
     * @param selectTime time shown first, 0 for now
     */
    public static void showDatePicker(Context context, String format, long minTime, long maxTime, long selectTime, ISelectCallback callback) {
        // Nothing is checked here, so the 0 defaults for minTime, maxTime and selectTime are left
        // for the manager to interpret.
        ZDatePickerManager.getInstance().show(context, format, minTime, maxTime, selectTime, callback);
    }
}
