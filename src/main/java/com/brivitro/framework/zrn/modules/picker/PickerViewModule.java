/*
 * Drives an options picker from JS. _init parses pickerData into levels and linkage, and turns
 * selectedValue into column indexes in selected. show builds a fresh OptionsPickerView on the UI
 * thread from that state. Every confirm, scroll or cancel goes through sendEvent, which stores the
 * indexes back into selected and emits their values and indexes. levels stays null until the first
 * _init, and show, select and isPickerShow check that first.
 */
package com.brivitro.framework.zrn.modules.picker;

import android.app.Activity;
import android.view.View;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.brivitro.framework.pickerview.builder.OptionsPickerBuilder;
import com.brivitro.framework.pickerview.listener.OnOptionsSelectChangeListener;
import com.brivitro.framework.pickerview.listener.OnOptionsSelectListener;
import com.brivitro.framework.pickerview.view.OptionsPickerView;
import com.brivitro.framework.zrn.ZRNEventBus;
import com.brivitro.framework.zrn.ZRNLog;
import com.brivitro.framework.zrn.modules.LegoRNJavaModule;
import com.brivitro.framework.zrn.utils.ReadableMapUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 选项选择器（react-native-picker 的 JS 接口）：_init 传入 pickerData、selectedValue、pickerTitleText，
 * show 弹出框架的 OptionsPickerView；确定、取消、滚动都发 JS 事件 pickerEvent
 * {type: confirm|cancel|select, selectedValue: [..], selectedIndex: [..]}。
 * pickerData：[a, b] 单列；[[a, b], [c, d]] 多列不联动（最多 3 列）；[{a: [a1, a2]}, {b: [b1]}] 二级联动；
 * [{a: [{a1: [x, y]}]}] 三级联动。
 */
public class PickerViewModule extends LegoRNJavaModule {
    private static final String EVENT_KEY = "pickerEvent";
    /**
     * Sent to the select and isPickerShow callbacks before _init.
     */
    private static final String ERROR_NOT_INIT = "please initialize the component first";

    /**
     * 各列数据：不联动时每列一个 List<String>；联动时第 k 列按前面各列的选中下标嵌套 k 层
     */
    private List<?>[] levels;
    /**
     * True when the first pickerData item is an object, which makes each column depend on the ones
     * before it.
     */
    private boolean linkage;
    /**
     * Set by _init; "" when pickerTitleText is missing.
     */
    private String title;
    /**
     * 当前各列选中下标
     */
    private int[] selected = new int[3];
    /**
     * Last picker built; replaced on every show.
     */
    private OptionsPickerView picker;

    public PickerViewModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "BEEPickerManager";
    }

    @ReactMethod
    public void _init(ReadableMap options) {
        ZRNLog.d("PickerViewModule, _init options=" + ReadableMapUtil.toJson(options));
        title = ReadableMapUtil.getString(options, "pickerTitleText", "");
        Map<String, Object> map = ReadableMapUtil.toHashMap(options);
        // A missing or non-list pickerData parses as an empty list, which gives one empty column.
        parse(getList(map, "pickerData"));
        // Must follow parse, because indexOf looks the values up in the new levels.
        selected = indexOf(getList(map, "selectedValue"));
    }

    @ReactMethod
    public void show() {
        ZRNLog.d("PickerViewModule, show");
        final Activity activity = getCurrentActivity();
        // Nothing happens without an activity or before _init, and no event is sent.
        if (activity == null || levels == null) {
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Dismissing the old picker keeps a repeated show from stacking dialogs.
                if (picker != null) {
                    picker.dismiss();
                }
                picker = new OptionsPickerBuilder(activity, new OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int options2, int options3, View v) {
                        // The picker always reports three indexes; sendEvent ignores columns
                        // beyond levels.length.
                        sendEvent("confirm", new int[]{options1, options2, options3});
                    }
                }).setOptionsSelectChangeListener(new OnOptionsSelectChangeListener() {
                    @Override
                    public void onOptionsSelectChanged(int options1, int options2, int options3) {
                        sendEvent("select", new int[]{options1, options2, options3});
                    }
                }).addOnCancelClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Cancel reports selected, which holds the last stored position; scroll
                        // events also update it.
                        sendEvent("cancel", selected);
                    }
                }).setTitleText(title).build();
                setData(picker);
                // selected always has three slots, so this works for one or two columns too.
                picker.setSelectOptions(selected[0], selected[1], selected[2]);
                picker.show();
            }
        });
    }

    @ReactMethod
    public void hide() {
        ZRNLog.d("PickerViewModule, hide");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (picker != null) {
                    picker.dismiss();
                }
            }
        });
    }

    /**
     * 按值选中；callback 只在未 _init 时收到错误信息
     */
    @ReactMethod
    public void select(ReadableArray values, Callback callback) {
        ZRNLog.d("PickerViewModule, select values=" + ReadableMapUtil.toJson(values));
        // indexOf needs levels, so that is checked first.
        if (levels == null) {
            if (callback != null) {
                callback.invoke(ERROR_NOT_INIT);
            }
            return;
        }
        // Stored even when no picker is open, so the next show starts there.
        selected = indexOf(values.toArrayList());
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (picker != null) {
                    picker.setSelectOptions(selected[0], selected[1], selected[2]);
                }
            }
        });
    }

    /**
     * callback(error) 未 _init；callback(null, 是否显示中)
     */
    @ReactMethod
    public void isPickerShow(Callback callback) {
        if (callback == null) {
            return;
        }
        if (levels == null) {
            callback.invoke(ERROR_NOT_INIT);
        } else {
            // True only while the last picker's dialog is visible.
            callback.invoke(null, picker != null && picker.getDialog().isShowing());
        }
    }

    private void parse(List<?> data) {
        // The first item decides the shape: a list means separate columns, a map means linked
        // columns, anything else means one column.
        Object first = data.isEmpty() ? null : data.get(0);
        linkage = first instanceof Map;
        if (first instanceof List) {
            // Columns past the third are dropped: [[a], [b], [c], [d]] gives three.
            levels = new List<?>[Math.min(data.size(), 3)];
            for (int i = 0; i < levels.length; i++) {
                levels[i] = toTexts(data.get(i));
            }
        } else if (!linkage) {
            levels = new List<?>[]{toTexts(data)};
        } else {
            List<String> names = new ArrayList<>();
            List<List<String>> children = new ArrayList<>();
            List<List<List<String>>> grandchildren = new ArrayList<>();
            boolean threeLevels = false;
            for (Object item : data) {
                for (Map.Entry<?, ?> entry : ((Map<?, ?>) item).entrySet()) {
                    names.add(toText(entry.getKey()));
                    List<String> second = new ArrayList<>();
                    List<List<String>> third = new ArrayList<>();
                    // Example: {a: [{a1: [x, y]}, a2]} gives names [a], children [[a1, a2]] and
                    // grandchildren [[[x, y], []]].
                    for (Object child : (List<?>) entry.getValue()) {
                        if (child instanceof Map) {
                            threeLevels = true;
                            for (Map.Entry<?, ?> childEntry : ((Map<?, ?>) child).entrySet()) {
                                second.add(toText(childEntry.getKey()));
                                third.add(toTexts(childEntry.getValue()));
                            }
                        } else {
                            second.add(toText(child));
                            // An empty list keeps third aligned with second by index, so
                            // grandchildren[i][j] exists for every second-level item.
                            third.add(new ArrayList<String>());
                        }
                    }
                    children.add(second);
                    grandchildren.add(third);
                }
            }
            // There are three columns only if some second-level item was an object.
            levels = threeLevels ? new List<?>[]{names, children, grandchildren} : new List<?>[]{names, children};
        }
    }

    private void setData(OptionsPickerView view) {
        // Linked data uses setPicker with nested lists; separate columns use setNPicker with flat
        // ones.
        if (linkage) {
            if (levels.length == 3) {
                view.setPicker(levels[0], levels[1], levels[2]);
            } else {
                view.setPicker(levels[0], levels[1]);
            }
        } else if (levels.length == 3) {
            view.setNPicker(levels[0], levels[1], levels[2]);
        } else if (levels.length == 2) {
            view.setNPicker(levels[0], levels[1]);
        } else {
            view.setNPicker(levels[0]);
        }
    }

    /**
     * 第 k 列的选项：联动时取前面各列选中项的下级
     */
    private List<?> items(int k, int[] index) {
        // Without linkage the column is levels[k] itself; with it, each earlier index goes one
        // list deeper. Example: names [a, b], children [[a1, a2], [b1]] and index [1, 0, 0] give
        // column 1 = [b1].
        Object node = levels[k];
        if (linkage) {
            for (int j = 0; j < k; j++) {
                List<?> list = (List<?>) node;
                // An out-of-range earlier index yields null instead of throwing.
                node = list != null && index[j] < list.size() ? list.get(index[j]) : null;
            }
        }
        return (List<?>) node;
    }

    /**
     * 找不到的值选第一项
     */
    private int[] indexOf(List<?> values) {
        int[] index = new int[3];
        // index fills column by column, so each lookup uses the earlier columns already found;
        // values beyond the column count are ignored.
        for (int i = 0; i < levels.length && i < values.size(); i++) {
            List<?> items = items(i, index);
            // Unknown values and missing columns give 0: [b, zz] on the data above gives [1, 0,
            // 0].
            index[i] = items == null ? 0 : Math.max(0, items.indexOf(toText(values.get(i))));
        }
        return index;
    }

    private void sendEvent(String type, int[] index) {
        // The array itself is kept, so the next show and cancel reuse these indexes.
        selected = index;
        WritableArray values = Arguments.createArray();
        WritableArray indexes = Arguments.createArray();
        for (int i = 0; i < levels.length; i++) {
            List<?> items = items(i, index);
            // A slot with no item sends "", so both arrays always have one entry per column.
            values.pushString(items != null && index[i] < items.size() ? (String) items.get(index[i]) : "");
            indexes.pushInt(index[i]);
        }
        WritableMap event = Arguments.createMap();
        event.putString("type", type);
        event.putArray("selectedValue", values);
        event.putArray("selectedIndex", indexes);
        ZRNEventBus.INSTANCE.sendEvent(getReactApplicationContext(), EVENT_KEY, event);
    }

    private static List<?> getList(Map<String, Object> map, String key) {
        Object value = map != null ? map.get(key) : null;
        // Anything that is not a list becomes an empty list.
        return value instanceof List ? (List<?>) value : new ArrayList<Object>();
    }

    private static List<String> toTexts(Object list) {
        List<String> texts = new ArrayList<>();
        if (list instanceof List) {
            for (Object item : (List<?>) list) {
                texts.add(toText(item));
            }
        }
        return texts;
    }

    /**
     * JS 数字到这里是 Double，整数去掉 ".0"
     */
    private static String toText(Object value) {
        // 2020.0 becomes "2020" so numbers match text keys; 2.5 stays "2.5".
        if (value instanceof Double && (Double) value == Math.rint((Double) value)) {
            return String.valueOf(((Double) value).longValue());
        }
        // Other values use String.valueOf, so null becomes "null".
        return String.valueOf(value);
    }
}
