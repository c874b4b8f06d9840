/*
 * Singleton that drives a wheel-style option dialog in one of two modes: cascading, where the
 * second and third columns depend on the first, or unlinked, with up to three independent columns.
 * Each show call first resets all cached column data and the callback. It then either flattens a
 * list of MultiStageBean items into three parallel nested lists or copies the supplied lists,
 * builds a fresh OptionsPickerView, applies initial wheel positions and displays it. Confirming
 * reports the three wheel indices under keys "0", "1" and "2" with a false cancel flag; cancelling
 * reports true with an empty map.
 */
package com.brivitro.framework;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.brivitro.framework.pickerview.PickerTypeEnum;
import com.brivitro.framework.pickerview.bean.MultiStageBean;
import com.brivitro.framework.pickerview.builder.OptionsPickerBuilder;
import com.brivitro.framework.pickerview.listener.OnOptionsSelectChangeListener;
import com.brivitro.framework.pickerview.listener.OnOptionsSelectListener;
import com.brivitro.framework.pickerview.view.OptionsPickerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 普通选项选择单例类
 *
 */
public class ZOptionPickerManager {
    private static final String TAG = "ZPickerManager";

    /**
     * Created on first use by getInstance; holds the picker state shared by every show call.
     */
    private static ZOptionPickerManager instance;

    // 二三级联动
    private OptionsPickerView pvOptions;

    // 不联动
    private OptionsPickerView pvNoLinkOptions;

    /**
     * Receives the result of the current dialog; it is replaced on each show and read by the
     * confirm and cancel listeners, so when it is null no result is reported.
     */
    private ISelectCallback selectCallback;
    /**
     * Column count from the latest show; clear resets it to 0.
     */
    private int pickerColumn = 0;

    // 三级联动
    private ArrayList<MultiStageBean> optionsMulti1Items = new ArrayList<>();
    /**
     * One inner list per first-level entry at the same index, the nesting the cascading setPicker
     * takes for its second column.
     */
    private ArrayList<ArrayList<MultiStageBean.ListBean>> optionsMulti2Items = new ArrayList<>();
    /**
     * Nested per first-level entry and per second-level entry, so optionsMulti3Items.get(i).get(c)
     * holds the third-level items of optionsMulti2Items.get(i).get(c).
     */
    private ArrayList<ArrayList<ArrayList<MultiStageBean.EntityBean>>> optionsMulti3Items = new ArrayList<>();

    // 不联动
    private ArrayList<MultiStageBean> noLinkFirstItems = new ArrayList<>();
    /**
     * Each unlinked column list is filled only from the matching positional argument of
     * showNormalPicker.
     */
    private ArrayList<MultiStageBean> noLinkSecondItems = new ArrayList<>();
    private ArrayList<MultiStageBean> noLinkThirdItems = new ArrayList<>();

    /**
     * Creates the instance on the first call and returns the same one afterwards; there is no
     * locking.
     */
    public static ZOptionPickerManager getInstance() {
        if (null == instance) {
            instance = new ZOptionPickerManager();
        }

        return instance;
    }

    /**
     * 显示弹窗
     * @param context 上下文
     * @param pickerColumn 列数 （1～3）
     * @param pickerTypeEnum 列表样式
     * @param callback 保存选择的值
     * @param data 显示值 ( 目前有可以传递 MultiStageBean 和 集合 )
     */
    public void show(Context context, int pickerColumn, PickerTypeEnum pickerTypeEnum, ISelectCallback callback, Map<String, Integer> selMaP, List... data) {
        // The reset runs before the data check, so even a call with no data drops the previous
        // lists and callback.
        clear();

        this.pickerColumn = pickerColumn;
        this.selectCallback = callback;

        // A missing or empty varargs array returns silently, with no toast and no dialog.
        if (null == data || data.length <= 0) {
            return;
        }

        // Cascading mode uses only the first list and ignores any others; every other enum value
        // goes to the unlinked picker.
        if (pickerTypeEnum == PickerTypeEnum.cascade) {
            // 二三级联动
            showCascadePicker(context, pickerColumn, PickerTypeEnum.cascade, selMaP, data[0]);
        } else {
            // 不联动
            showNormalPicker(context, pickerColumn, PickerTypeEnum.none, selMaP, data);
        }
    }

    /**
     * 三级联动
     * @param context 上下文
     * @param pickerColumn 列数 （1～3）
     * @param pickerTypeEnum 列表样式
     * @param list 显示值 ( 目前有可以传递 MultiStageBean 和 集合 )
     */
    private void showCascadePicker(Context context, int pickerColumn, PickerTypeEnum pickerTypeEnum, Map<String, Integer> selMaP, List list) {
        // An empty first list shows a short toast and stops before any parsing.
        if (null == list || list.size() == 0) {
            Toast.makeText(context, "暂无数据", Toast.LENGTH_SHORT).show();
            return;
        }

        // Parsing, building and showing share one try block, so an exception anywhere here is only
        // logged and no dialog appears.
        try {
            // 解析数据
            pareMultiJsonData(list);
            // Must follow parsing, because the picker is handed the freshly filled nested lists
            // and its initial positions come from the first-level list.
            initOptionPicker(context, pickerColumn, selMaP);
            pvOptions.show();
        } catch (Exception e) {
            Log.d(TAG, "showCascadePicker data parse error:" + "---" + e);
        }
    }

    private void initOptionPicker(Context context, int pickerColumn, Map<String, Integer> selMaP) {
        // A new picker is built on each call, replacing the previous reference; the confirm
        // listener passes the three wheel indices to getSelectMap and reports them with cancel
        // flag false.
        pvOptions = new OptionsPickerBuilder(context, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                Log.d(TAG, "onOptionsSelect---" + options1 + "," + option2 + "," + options3);
                if (null != selectCallback) selectCallback.onSelect(false, getSelectMap(options1, option2, options3));
            }
        })
                .setLineSpacingMultiplier(2.0f)
                .setContentTextSize(16)
                .setTitleText("请选择")
                .setTitleSize(16)//标题文字大小
                .setSubCalSize(15)//确定和取消文字大小
                .setDividerColor(Color.BLACK)//设置分割线的颜色
                .setTextColorCenter(Color.BLACK)//设置选中项的颜色
                .isCenterLabel(false)//是否只显示中间选中项的label文字，false则每项item全部都带有label。
                .setOptionsSelectChangeListener(new OnOptionsSelectChangeListener() {
                    @Override
                    public void onOptionsSelectChanged(int options1, int options2, int options3) {
                        //返回的分别是三个级别的选中位置
                        String tx = "options1: " + options1 + "\noptions2: " + options2 + "\noptions3: " + options3;
                        Log.d(TAG, "onOptionsSelectChanged---" + tx);
                    }
                }).addOnCancelClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.d(TAG, "CancelClickListener---");
                        // Cancel reports true with an empty map, so callers cannot expect the keys
                        // "0" to "2" in that case.
                        if (null != selectCallback) selectCallback.onSelect(true, new HashMap<String, Integer>());
                    }
                })
                .build();

        // Initial positions come from selMaP, or from the first-level list size when no map was
        // given, as worked out in getSelectIndex.
        int[] selArray = getSelectIndex(optionsMulti1Items, selMaP);
        // A column count other than 1, 2 or 3 matches no case, so the picker gets no data, yet
        // show is still called on it afterwards.
        switch (pickerColumn) {
            case 1:
                pvOptions.setPicker(optionsMulti1Items);
                pvOptions.setSelectOptions(selArray[0]);
                break;
            case 2:
                pvOptions.setPicker(optionsMulti1Items, optionsMulti2Items);
                pvOptions.setSelectOptions(selArray[0], selArray[1]);
                break;
            case 3:
                pvOptions.setPicker(optionsMulti1Items, optionsMulti2Items, optionsMulti3Items);
                pvOptions.setSelectOptions(selArray[0], selArray[1], selArray[2]);
                break;
        }
    }

    /**
     * 三级数据解析
     * @param list
     */
    private void pareMultiJsonData(List list) {
        // Items that are not MultiStageBean instances, nulls included, are skipped, so the first
        // column can be shorter than the input list.
        for (Object obj : list) {
            if (obj instanceof MultiStageBean) {
                optionsMulti1Items.add((MultiStageBean) obj);
            }
        }

        // For each first-level item i this builds its second-level list and a matching list of
        // third-level lists, keeping both outer lists aligned with optionsMulti1Items by index.
        for (int i = 0; i < optionsMulti1Items.size(); i++) {//遍历省份
            try {
                ArrayList<MultiStageBean.ListBean> CityList = new ArrayList<>();//该省的城市列表（第二级）
                ArrayList<ArrayList<MultiStageBean.EntityBean>> Province_AreaList = new ArrayList<>();//该省的所有地区列表（第三级）

                // A first-level item with no children still gets empty inner lists appended below,
                // so later indices stay aligned.
                if (null != optionsMulti1Items.get(i) && null != optionsMulti1Items.get(i).getList() && optionsMulti1Items.get(i).getList().size() > 0) {
                    for (int c = 0; c < optionsMulti1Items.get(i).getList().size(); c++) {
                        //添加城市
                        CityList.add(optionsMulti1Items.get(i).getList().get(c) == null ? new MultiStageBean.ListBean() : (MultiStageBean.ListBean) optionsMulti1Items.get(i).getList().get(c));

                        // A fresh list for each second-level entry, so every entry owns its own
                        // third-level items.
                        ArrayList<MultiStageBean.EntityBean> City_AreaList = new ArrayList<>();//该城市的所有地区列表

                        //如果无地区数据，建议添加空字符串，防止数据为null 导致三个选项长度不匹配造成崩溃
                        if (optionsMulti1Items.get(i).getList().get(c) == null
                                || null == ((MultiStageBean.ListBean) optionsMulti1Items.get(i).getList().get(c)).getList()
                                || ((MultiStageBean.ListBean) optionsMulti1Items.get(i).getList().get(c)).getList().size() == 0) {
                            // A single empty-text placeholder keeps the third column non-empty; a
                            // city with no areas yields a third-level list of size 1 instead of 0,
                            // just as a null second-level entry is replaced by an empty ListBean
                            // above.
                            City_AreaList.add(new MultiStageBean.EntityBean(""));
                        } else {

                            // addAll copies the area references into the new list instead of
                            // reusing the bean's own list object.
                            City_AreaList.addAll(((MultiStageBean.ListBean) optionsMulti1Items.get(i).getList().get(c)).getList());
                        }
                        // Added in the same iteration as the city, so the c-th third-level list
                        // belongs to the c-th city.
                        Province_AreaList.add(City_AreaList);//添加该省所有地区数据
                    }
                }
                // Appended once per first-level item even when both child lists are empty.
                optionsMulti2Items.add(CityList);
                optionsMulti3Items.add(Province_AreaList);

            } catch (Exception e) {
                // An exception for one first-level item is logged and the loop moves on to the
                // next item.
                Log.d(TAG, e.getMessage());
            }
        }
    }

    /**
     * 不联动
     * @param context 上下文
     * @param pickerColumn 列数 （1～3）
     * @param pickerTypeEnum 列表样式
     * @param data 显示值 ( 目前有可以传递 MultiStageBean 和 集合 )
     */
    public void showNormalPicker(Context context, int pickerColumn, PickerTypeEnum pickerTypeEnum, Map<String, Integer> selMaP, List... data) {
        // show already returns before reaching here when data is empty; this check matters when
        // this public method is called directly.
        try {
            if (null == data || data.length == 0) {
                Toast.makeText(context, "暂无数据", Toast.LENGTH_SHORT).show();
                return;
            }

            // Only the first three lists are used; a null or empty one leaves its column empty.
            for (int i = 0; i < data.length; i++) {
                if (i == 0 && null != data[0] && data[0].size() > 0) {
                    // Any List type is accepted; its items are copied into the column.
                    noLinkFirstItems.addAll(data[0]);
                } else if (i == 1 && null != data[1] && data[1].size() > 0) {
                    noLinkSecondItems.addAll(data[1]);
                } else if (i == 2 && null != data[2] && data[2].size() > 0) {
                    noLinkThirdItems.addAll(data[2]);
                }
            }
            // Runs after the copies, since the initializer reads the filled column lists.
            initNoLinkOptionsPicker(context, pickerColumn, selMaP);
            pvNoLinkOptions.show();
        } catch (Exception e) {
            Log.d(TAG, "showNormalPicker data parse error:" + "---" + e);
        }
    }

    /**
     * Builds the unlinked picker with setNPicker so each wheel scrolls on its own; confirm and
     * cancel report through selectCallback in the same form as the cascading picker.
     */
    private void initNoLinkOptionsPicker(Context context, int pickerColumn, Map<String, Integer> selMaP) {//条件选择器初始化
        //选项选择器
        pvNoLinkOptions = new OptionsPickerBuilder(context, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                if (null != selectCallback) selectCallback.onSelect(false, getSelectMap(options1, option2, options3));
            }
        })
                .setOptionsSelectChangeListener(new OnOptionsSelectChangeListener() {
                    @Override
                    public void onOptionsSelectChanged(int options1, int options2, int options3) {
                        //返回的分别是三个级别的选中位置
                        String tx = "options1: " + options1 + "\noptions2: " + options2 + "\noptions3: " + options3;
                        Log.d(TAG, "NoLink OptionsSelectChangeListener---" + tx);
                    }
                })
                .setLineSpacingMultiplier(2.0f)
                .setContentTextSize(16)
                .setTitleText("请选择")
                .setTitleSize(16)//标题文字大小
                .setSubCalSize(15)//确定和取消文字大小
                .setTitleText("请选择")
                .addOnCancelClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (null != selectCallback) selectCallback.onSelect(true, new HashMap<String, Integer>());
                    }
                })
                .build();

        // Only the first column's list drives the default positions; the second and third come
        // from selMaP or stay 0.
        int[] selArray = getSelectIndex(noLinkFirstItems, selMaP);
        switch (pickerColumn) {
            case 1:
                pvNoLinkOptions.setNPicker(noLinkFirstItems);
                pvNoLinkOptions.setSelectOptions(selArray[0]);
                break;
            case 2:
                pvNoLinkOptions.setNPicker(noLinkFirstItems, noLinkSecondItems);
                pvNoLinkOptions.setSelectOptions(selArray[0], selArray[1]);
                break;
            case 3:
                pvNoLinkOptions.setNPicker(noLinkFirstItems, noLinkSecondItems, noLinkThirdItems);
                pvNoLinkOptions.setSelectOptions(selArray[0], selArray[1], selArray[2]);
                break;
        }
    }

    /**
     * Assigns new list objects instead of emptying the existing ones, and drops the callback and
     * column count.
     */
    private void clear() {
        optionsMulti1Items = new ArrayList<>();
        optionsMulti2Items = new ArrayList<>();
        optionsMulti3Items = new ArrayList<>();
        noLinkFirstItems = new ArrayList<>();
        noLinkSecondItems = new ArrayList<>();
        noLinkThirdItems = new ArrayList<>();
        selectCallback = null;
        pickerColumn = 0;
    }

    /**
     * 获取选中的值
     * @param options1 第一层索引
     * @param option2 第二层索引
     * @param options3 第三层索引
     * @return
     */
    private Map getSelectMap(int options1, int option2, int options3) {
        // Keys "0", "1" and "2" stand for columns one to three, the same keys getSelectIndex
        // reads; all three are present even for a one-column picker.
        HashMap selMap = new HashMap();
        selMap.put("0", options1);
        selMap.put("1", option2);
        selMap.put("2", options3);

        return selMap;
    }

    /**
     * 获取默认选中的索引
     * @param selMaP 传入的选中值
     * @return 返回选中的值的数组
     */
    private int[] getSelectIndex(List list, Map<String, Integer> selMaP) {
        // Starts with the first entry selected in every column.
        int[] selArray = {0, 0, 0};

        // With no first-column items all positions stay 0 and selMaP is ignored.
        if (null == list || list.size() <= 0) {
            return selArray;
        }

        // 是否传了默认值
        if (null != selMaP && selMaP.size() > 0) {
            // Only keys present in the map are copied and a missing key keeps 0; a key mapped to
            // null throws NullPointerException when unboxed, which the callers' try blocks log.
            if (selMaP.containsKey("0")) selArray[0] = selMaP.get("0");
            if (selMaP.containsKey("1")) selArray[1] = selMaP.get("1");
            if (selMaP.containsKey("2")) selArray[2] = selMaP.get("2");
        } else {
            // 未传默认值时，按列表长度选中第三项或第二项
            int SIZE = list.size();
            // Without a map only the first column moves: 5 items give {2,0,0}, 2 items give
            // {1,0,0} and 1 item stays {0,0,0}.
            if (SIZE > 2) {
                selArray[0] = 2;
            } else if (SIZE > 1) {
                selArray[0] = 1;
            }
        }

        return selArray;
    }
}
