/*
 * Tests ZDatePickerManager.show, which takes a pattern, a minimum, a maximum and a start time in
 * milliseconds. It shows a dialog with one NumberPicker column per pattern field: six for
 * yyyy-MM-dd HH:mm:ss and three for yyyy-MM-dd. Confirming reports year to second with a 1-based
 * month, and cancelling reports isCancel with an empty map. The shared callback keeps only the
 * latest answer in the two fields below.
 */
package com.brivitro.framework;

import android.app.Activity;
import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.NumberPicker;

import com.brivitro.framework.pickerview.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ZDatePickerManagerTest {

    /**
     * Cleared before each fill, so keys from an earlier callback never linger.
     */
    private final Map<String, Object> result = new HashMap<>();
    /**
     * A one-element array, so that the lambda can write the flag.
     */
    private final boolean[] cancelled = new boolean[1];
    private final ISelectCallback callback = (isCancel, select) -> {
        cancelled[0] = isCancel;
        result.clear();
        result.putAll(select);
    };

    /**
     * Calendar months are 0-based, so 5 becomes index 4, which is May. clear() zeroes the
     * milliseconds and the other fields, and the default time zone applies.
     */
    private static long millis(int year, int month, int day, int hour, int minute, int second) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, day, hour, minute, second);
        return calendar.getTimeInMillis();
    }

    private static NumberPicker column(Dialog dialog, int i) {
        // Columns follow the pattern's field order: year at 0, month at 1, and so on.
        return (NumberPicker) ((ViewGroup) dialog.findViewById(R.id.picker_columns)).getChildAt(i);
    }

    @Test
    public void confirmGivesTheSelectedValuesWithinTheRange() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The minimum is 2023-01-01 00:00:00, the maximum is 2023-12-31 23:59:59 and the start is
        // 2023-05-31 10:20:30.
        ZDatePickerManager.getInstance().show(activity, "yyyy-MM-dd HH:mm:ss",
                millis(2023, 1, 1, 0, 0, 0), millis(2023, 12, 31, 23, 59, 59), millis(2023, 5, 31, 10, 20, 30), callback);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(6, ((ViewGroup) dialog.findViewById(R.id.picker_columns)).getChildCount());
        // The range holds one year only.
        assertEquals(2023, column(dialog, 0).getMinValue());
        assertEquals(2023, column(dialog, 0).getMaxValue());
        // May 31 turned to February keeps to the month's last day.
        column(dialog, 1).setValue(2);
        dialog.findViewById(R.id.btnSubmit).performClick();
        assertFalse(cancelled[0]);
        Map<String, Object> expected = new HashMap<>();
        expected.put("year", 2023);
        expected.put("month", 2);
        expected.put("day", 28);
        expected.put("hour", 10);
        expected.put("minute", 20);
        expected.put("second", 30);
        assertEquals(expected, result);
        assertFalse(dialog.isShowing());

        // A start time past the maximum shows the maximum; hidden columns keep its time.
        ZDatePickerManager.getInstance().show(activity, "yyyy-MM-dd",
                0, millis(2020, 3, 10, 8, 0, 0), millis(2021, 1, 1, 0, 0, 0), callback);
        dialog = ShadowDialog.getLatestDialog();
        assertEquals(3, ((ViewGroup) dialog.findViewById(R.id.picker_columns)).getChildCount());
        dialog.findViewById(R.id.btnSubmit).performClick();
        assertEquals(Integer.valueOf(2020), result.get("year"));
        assertEquals(Integer.valueOf(3), result.get("month"));
        assertEquals(Integer.valueOf(10), result.get("day"));
        assertEquals(Integer.valueOf(8), result.get("hour"));
    }

    @Test
    public void cancelGivesTheCancelForm() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The minimum, maximum and start are all 0. The test only checks the cancel path.
        ZDatePickerManager.getInstance().show(activity, "HH:mm", 0, 0, 0, callback);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btnCancel).performClick();
        assertTrue(cancelled[0]);
        // A cancel reports an empty selection, not the shown values.
        assertTrue(result.isEmpty());
        assertFalse(dialog.isShowing());
    }
}
