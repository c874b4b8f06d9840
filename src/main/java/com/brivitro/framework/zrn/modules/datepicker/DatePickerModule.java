/*
 * Exposes a React Native module that shows the framework's time picker and answers JS through two
 * callbacks. openPicker turns the ISO props into Calendars and builds a TimePickerView on the UI
 * thread. It keeps the picker in a field, so closePicker and the next openPicker can reach it.
 * Dates are parsed and formatted with a new UTC SimpleDateFormat per call, so no formatter is
 * shared between threads.
 */
package com.brivitro.framework.zrn.modules.datepicker;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.brivitro.framework.pickerview.builder.TimePickerBuilder;
import com.brivitro.framework.pickerview.listener.OnTimeSelectListener;
import com.brivitro.framework.pickerview.utils.DateUtil;
import com.brivitro.framework.pickerview.view.TimePickerView;
import com.brivitro.framework.zrn.ZRNLog;
import com.brivitro.framework.zrn.modules.LegoRNJavaModule;
import com.brivitro.framework.zrn.utils.ReadableMapUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 日期时间选择（react-native-date-picker 的 JS 接口）：openPicker(props, onConfirm, onCancel) 弹出框架的
 * TimePickerView，props 为 mode（date | time | datetime，默认 datetime）、date、minimumDate、maximumDate，
 * 时间都是 ISO 字符串（UTC，如 2024-05-01T08:30:00.000Z）。确定时 onConfirm(所选时间的 ISO 字符串)，
 * 取消、返回键或点外部时 onCancel()；closePicker 关闭且不回调。
 */
public class DatePickerModule extends LegoRNJavaModule {
    /**
     * Last picker built; only read and written inside UI-thread runnables.
     */
    private TimePickerView picker;

    public DatePickerModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "RNDatePicker";
    }

    @ReactMethod
    public void openPicker(final ReadableMap props, final Callback onConfirm, final Callback onCancel) {
        ZRNLog.d("DatePickerModule, openPicker props=" + ReadableMapUtil.toJson(props));
        final Activity activity = getCurrentActivity();
        // Without an activity there is nothing to host the dialog, so JS gets onCancel at once.
        if (activity == null) {
            onCancel.invoke();
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A picker still open is cancelled, so its caller is answered too.
                if (picker != null && picker.getDialog().isShowing()) {
                    picker.getDialog().cancel();
                }
                picker = new TimePickerBuilder(activity, new OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {
                        // Formatted in UTC. For example, 08:30 on 2024-05-01 chosen in a UTC+8
                        // zone is sent as 2024-05-01T00:30:00.000Z.
                        onConfirm.invoke(newIsoFormat().format(date));
                    }
                }).addOnCancelClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onCancel.invoke();
                    }
                }).setType(getShowType(ReadableMapUtil.getString(props, "mode", "datetime")))
                        .setRangDate(toCalendar(ReadableMapUtil.getString(props, "minimumDate")),
                                toCalendar(ReadableMapUtil.getString(props, "maximumDate")))
                        .build();
                Calendar date = toCalendar(ReadableMapUtil.getString(props, "date"));
                // Falls back to the current time when date is missing or unparsable.
                picker.setDate(date != null ? date : Calendar.getInstance());
                picker.show();
            }
        });
    }

    @ReactMethod
    public void closePicker() {
        ZRNLog.d("DatePickerModule, closePicker");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (picker != null) {
                    // The dismissed picker stays in the field until the next openPicker replaces
                    // it.
                    picker.dismiss();
                }
            }
        });
    }

    /**
     * Any mode other than date or time, unknown strings included, shows both the date and the time
     * fields.
     */
    private static boolean[] getShowType(String mode) {
        if ("date".equals(mode)) {
            return DateUtil.getShowType("yyyy-MM-dd");
        } else if ("time".equals(mode)) {
            return DateUtil.getShowType("HH:mm");
        }
        return DateUtil.getShowType("yyyy-MM-dd HH:mm");
    }

    /**
     * 空或格式不对时为 null
     */
    private static Calendar toCalendar(String iso) {
        // Only the exact millisecond form parses. For example, 2024-05-01T08:30:00Z without .SSS
        // throws ParseException and yields null.
        if (TextUtils.isEmpty(iso)) {
            return null;
        }
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(newIsoFormat().parse(iso));
            return calendar;
        } catch (ParseException e) {
            ZRNLog.e("DatePickerModule, bad date " + iso);
            return null;
        }
    }

    private static SimpleDateFormat newIsoFormat() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        // The Z in the pattern is a literal, not a zone, so this setting is what makes the text
        // mean UTC.
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format;
    }
}
