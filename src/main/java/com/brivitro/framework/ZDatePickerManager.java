/*
 * Shows a date-time picker dialog from a lazily created singleton and reports the user's choice as
 * a map of year, month, day, hour, minute and second. Each show() stores the callback, builds a
 * new TimePickerView with the given bounds and display type, sets its starting date and shows it.
 * Confirming calls the callback with false and the field map; cancelling calls it with true and an
 * empty map. The dialog is restyled to sit full width at the bottom with a slide animation and
 * light dimming.
 */
package com.brivitro.framework;

import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import com.brivitro.framework.pickerview.R;
import com.brivitro.framework.pickerview.builder.TimePickerBuilder;
import com.brivitro.framework.pickerview.listener.OnTimeSelectChangeListener;
import com.brivitro.framework.pickerview.listener.OnTimeSelectListener;
import com.brivitro.framework.pickerview.utils.DateUtil;
import com.brivitro.framework.pickerview.view.TimePickerView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class ZDatePickerManager {
    private static final String TAG = "ZDatePickerManager";

    /**
     * Created on the first getInstance() and reused afterwards, so the callback and picker fields
     * are shared by every caller.
     */
    private static ZDatePickerManager instance;
    /**
     * The picker listeners read this field when the user acts, not when they were built, so a
     * later show() redirects the result of a picker that is still open.
     */
    private ISelectCallback selectCallback;
    private TimePickerView pvTime;

    public static ZDatePickerManager getInstance() {
        if (instance == null) {
            instance = new ZDatePickerManager();
        }
        return instance;
    }


    public void show(Context context, String type,
                     long minTime,
                     long maxTime,
                     long currentTime,
                     ISelectCallback selectCallback) {
        this.selectCallback = selectCallback;

        // Rebuilds the picker on every call, so its bounds and type always match this request;
        // pvTime is replaced, not reused.
        initTimePicker(context, type, minTime, maxTime, currentTime);

        if (pvTime != null) {
            Calendar pickerCalendar = Calendar.getInstance();
            // A currentTime of zero or below starts the picker at the present moment.
            if (currentTime > 0) {
                pickerCalendar.setTimeInMillis(currentTime);
            }
            pvTime.setDate(pickerCalendar);
            pvTime.show();
        }
    }

    private void initTimePicker(Context context,
                                String type,
                                long minTime,
                                long maxTime,
                                long currentTime) {
        SimpleDateFormat dataFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Calendar rangeMinDate = null;
        // A minTime or maxTime of zero or below leaves that end of the range null when it is
        // handed to setRangDate.
        if (minTime > 0) {
            rangeMinDate = Calendar.getInstance();
            rangeMinDate.setTimeInMillis(minTime);
            Log.d("initTimePicker", "minTime:" + dataFormat.format(rangeMinDate.getTime()));
        }

        Calendar rangeMaxDate = null;
        if (maxTime > 0) {
            rangeMaxDate = Calendar.getInstance();
            rangeMaxDate.setTimeInMillis(maxTime);
            Log.d("initTimePicker", "maxTime" + dataFormat.format(rangeMaxDate.getTime()));
        }

        // The chosen Date is split into calendar fields in the device's default time zone.
        pvTime = new TimePickerBuilder(context, new OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {
                        Calendar calendar = Calendar.getInstance();
                        // A null date produces no callback at all.
                        if (date != null) {
                            calendar.setTime(date);
                            Log.i("pvTime", "onTimeSelect:" + "年:" + calendar.get(Calendar.YEAR) + ",月:" + (calendar.get(Calendar.MONTH) + 1) + ",日:" + calendar.get(Calendar.DAY_OF_MONTH)
                                    + ",小时:" + calendar.get(Calendar.HOUR_OF_DAY) + ",分:" + calendar.get(Calendar.MINUTE) + ",秒:" + calendar.get(Calendar.SECOND)
                            );

                            if (selectCallback != null) {
                                // Calendar months start at 0, so one is added: a date in March has
                                // MONTH 2 and is reported as month 3.
                                selectCallback.onSelect(false, getSelectMap(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH),
                                        calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), calendar.get(Calendar.SECOND)));
                            }
                        }
                    }
                })
                .setTimeSelectChangeListener(new OnTimeSelectChangeListener() {
                    @Override
                    public void onTimeSelectChanged(Date date) {
                        Log.i("pvTime", "onTimeSelectChanged");
                    }
                })
                .setType(DateUtil.getShowType(type))
                .addOnCancelClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.i("pvTime", "onCancelClickListener");

                        if (selectCallback != null) {
                            // Cancel is signalled by the true flag, and the map is empty rather
                            // than null.
                            selectCallback.onSelect(true, new HashMap<String, Object>());
                        }
                    }
                })
                .setLineSpacingMultiplier(2.0f)
                .setContentTextSize(16)
                .setTitleSize(16)
                .setSubCalSize(15)
                .setItemVisibleCount(5)
                .isAlphaGradient(true)
                .setRangDate(rangeMinDate, rangeMaxDate)
                .build();

        // 改变Dialog样式
        Dialog mDialog = pvTime.getDialog();
        // Without a dialog the picker keeps its default layout, and none of the styling below is
        // applied.
        if (mDialog != null) {

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM);

            // Zero side margins together with MATCH_PARENT make the content span the full width,
            // anchored at the bottom.
            params.leftMargin = 0;
            params.rightMargin = 0;
            pvTime.getDialogContainerLayout().setLayoutParams(params);

            Window dialogWindow = mDialog.getWindow();
            if (dialogWindow != null) {
                dialogWindow.setWindowAnimations(R.style.picker_view_slide_anim);//修改动画样式
                dialogWindow.setGravity(Gravity.BOTTOM);//改成Bottom,底部显示
                // Dims the screen behind the picker by 30 percent.
                dialogWindow.setDimAmount(0.3f);
            }
        }
    }

    /**
     * Returns a raw map; month must already be 1-based, as onTimeSelect passes it, since it is
     * stored unchanged.
     */
    private Map getSelectMap(int year, int month, int day, int hour, int minute, int second) {
        Map selectResult = new HashMap();
        selectResult.put("year", year);
        selectResult.put("month", month);
        selectResult.put("day", day);
        selectResult.put("hour", hour);
        selectResult.put("minute", minute);
        selectResult.put("second", second);

        return selectResult;
    }
}
