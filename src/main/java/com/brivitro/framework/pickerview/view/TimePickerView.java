/*
 * Keeps one Calendar as the selected moment and shows the chosen fields in NumberPicker columns
 * bounded by a start and an end date. A wheel change or a confirm rebuilds the Calendar from the
 * columns, taking hidden fields from the Calendar itself. showSelected then clamps it into the
 * range and narrows each column's bounds. Changes go to the change listener and the confirm goes
 * to the select listener; setDate replaces the moment and renders again.
 */
package com.brivitro.framework.pickerview.view;

import android.view.View;
import android.widget.NumberPicker;

import com.brivitro.framework.pickerview.R;
import com.brivitro.framework.pickerview.configure.PickerOptions;

import java.util.Calendar;

/**
 * Date and time picker: one column for each of year, month, day, hour, minute, second that the
 * type shows. Hidden fields keep the value of the date set. The selection stays within the range;
 * at its ends the columns offer only the values inside it.
 */
public class TimePickerView extends BasePickerView {

    /**
     * Column i shows FIELDS[i] with unit LABELS[i]. The order from year to second matters, because
     * showSelected narrows each column using the columns before it.
     */
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};
    private static final int[] LABELS = {R.string.pickerview_year, R.string.pickerview_month, R.string.pickerview_day,
            R.string.pickerview_hours, R.string.pickerview_minutes, R.string.pickerview_seconds};

    /**
     * An entry stays null when options.type hides that field; readColumns then takes the field
     * from the current selection.
     */
    private final NumberPicker[] pickers = new NumberPicker[FIELDS.length];
    private final Calendar selected = Calendar.getInstance();
    private final Calendar start;
    private final Calendar end;

    public TimePickerView(PickerOptions options) {
        super(options);
        // Given bounds are used as passed, without a copy; when absent, date() builds a fixed
        // default span.
        start = options.startDate != null ? options.startDate : date(1900, 0, 1, 0, 0, 0);
        end = options.endDate != null ? options.endDate : date(2100, 11, 31, 23, 59, 59);
        NumberPicker.OnValueChangeListener listener = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                readColumns();
                if (mPickerOptions.timeSelectChangeListener != null) {
                    mPickerOptions.timeSelectChangeListener.onTimeSelectChanged(selected.getTime());
                }
            }
        };
        for (int i = 0; i < FIELDS.length; i++) {
            // type[i] decides whether field i gets a column; a null or shorter array hides the
            // remaining fields.
            if (options.type != null && options.type.length > i && options.type[i]) {
                final String label = options.context.getString(LABELS[i]);
                pickers[i] = addColumn(listener);
                pickers[i].setFormatter(new NumberPicker.Formatter() {
                    @Override
                    public String format(int value) {
                        // Zero-padded to two digits with the unit appended, so 5 shows as "05"
                        // plus the label; wider values such as years keep all their digits.
                        return String.format("%02d", value) + label;
                    }
                });
            }
        }
        // Starts on the current time; showSelected pulls it into the range if it lies outside.
        setDate(Calendar.getInstance());
    }

    private static Calendar date(int year, int month, int day, int hour, int minute, int second) {
        Calendar calendar = Calendar.getInstance();
        // clear() zeroes every unset field, milliseconds included, so comparisons with the
        // selection are exact.
        calendar.clear();
        calendar.set(year, month, day, hour, minute, second);
        return calendar;
    }

    /**
     * Value of column i as shown (months 1-12).
     */
    private static int get(Calendar calendar, int i) {
        return calendar.get(FIELDS[i]) + (FIELDS[i] == Calendar.MONTH ? 1 : 0);
    }

    public void setDate(Calendar date) {
        // Copies the time rather than keeping the caller's Calendar.
        selected.setTimeInMillis(date.getTimeInMillis());
        // Milliseconds are zeroed so a selection that equals end in every shown field is not
        // judged after end because of leftover milliseconds.
        selected.set(Calendar.MILLISECOND, 0);
        showSelected();
    }

    /**
     * Takes the columns' values into the selection; a day past the month's end becomes its last
     * day.
     */
    private void readColumns() {
        int[] values = new int[FIELDS.length];
        for (int i = 0; i < FIELDS.length; i++) {
            values[i] = pickers[i] != null ? pickers[i].getValue() : get(selected, i);
        }
        // The month goes back to Calendar's 0-based form. The day is set to 1 first, so
        // getActualMaximum reads the new month's length instead of rolling an old day over; day 31
        // moved into a 28-day month becomes 28.
        selected.set(values[0], values[1] - 1, 1, values[3], values[4], values[5]);
        selected.set(Calendar.DAY_OF_MONTH, Math.min(values[2], selected.getActualMaximum(Calendar.DAY_OF_MONTH)));
        showSelected();
    }

    /**
     * Clamps the selection into the range and sets each column's bounds and value.
     */
    private void showSelected() {
        if (selected.before(start)) {
            selected.setTimeInMillis(start.getTimeInMillis());
        } else if (selected.after(end)) {
            selected.setTimeInMillis(end.getTimeInMillis());
        }
        // A flag stays true while every earlier field equals the range bound, and only then is the
        // next column limited by that bound. With start month 5 and day 10, selecting the start
        // year starts month at 5, and selecting month 6 then starts day at 1.
        boolean atStart = true;
        boolean atEnd = true;
        for (int i = 0; i < FIELDS.length; i++) {
            int value = get(selected, i);
            if (pickers[i] != null) {
                // The month is shifted to the shown 1-12. The actual minimum and maximum come from
                // the selection, so the day limit follows its month and year.
                int min = atStart ? get(start, i) : selected.getActualMinimum(FIELDS[i]) + (i == 1 ? 1 : 0);
                int max = atEnd ? get(end, i) : selected.getActualMaximum(FIELDS[i]) + (i == 1 ? 1 : 0);
                pickers[i].setMinValue(min);
                pickers[i].setMaxValue(max);
                pickers[i].setValue(value);
            }
            // Updated for hidden fields too, so a hidden field that differs from the bound frees
            // the columns after it.
            atStart = atStart && value == get(start, i);
            atEnd = atEnd && value == get(end, i);
        }
    }

    @Override
    protected void returnData(View v) {
        // Rebuilds the selection from the wheels before reporting it.
        readColumns();
        if (mPickerOptions.timeSelectListener != null) {
            mPickerOptions.timeSelectListener.onTimeSelect(selected.getTime(), v);
        }
    }
}
