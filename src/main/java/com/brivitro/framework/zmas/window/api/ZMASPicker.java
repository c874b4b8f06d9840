/*
 * Window API that shows an option picker and returns the user's choice. It hides the soft
 * keyboard, converts the request data into the form ZOptionPickerManager expects, and reports
 * selection or cancellation through one shared callback.
 */
package com.brivitro.framework.zmas.window.api;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.brivitro.framework.ISelectCallback;
import com.brivitro.framework.ZOptionPickerManager;
import com.brivitro.framework.pickerview.PickerTypeEnum;
import com.brivitro.framework.pickerview.bean.MultiStageBean;
import com.brivitro.framework.pickerview.utils.GsonUtil;
import com.brivitro.framework.tools.Util;
import com.brivitro.framework.zmas.window.ZMASWindowApiCallBack;
import com.brivitro.framework.zmas.window.api.request.ZMASPickerBean;
import com.brivitro.framework.zmas.window.api.response.ZMASPickerResult;
import com.brivitro.framework.zmas.window.request.ZMASWindowRequest;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * 选项选择器
 */
public class ZMASPicker {

  /**
   * The type field "cascade" selects linked columns; any other value, or none, gives independent
   * columns.
   */
  public void showAlert(ZMASWindowRequest<ZMASPickerBean> request, ZMASWindowApiCallBack<ZMASPickerResult> zipoCallBack) {
    // The keyboard is hidden first so that it does not cover the picker.
    hideKeySoftInput(request.getContext());
    ZMASPickerBean params = request.getParams();
    // 确定时为各列选中的索引 {"0":..,"1":..,"2":..}，取消时为空 map
    ISelectCallback callback = (isCancel, select) -> {
      ZMASPickerResult pickerResult = new ZMASPickerResult();
      pickerResult.isCancel = isCancel;
      pickerResult.select = select;
      zipoCallBack.onCall(pickerResult);
    };
    // PickerTypeEnum.cascade.name() is the enum constant's name, "cascade", compared null-safely
    // with the request type.
    if (TextUtils.equals(PickerTypeEnum.cascade.name(), params.type)) {
      // 联动数据按 MultiStageBean 解析（字段私有，用 Gson）
      List<MultiStageBean> items = null;
      if (params.data != null) {
        // The JSON is turned back into a string and parsed with Gson, because MultiStageBean's
        // fields are private. Null data leaves items null.
        items = GsonUtil.fromJson(params.data.toJSONString(), new TypeToken<ArrayList<MultiStageBean>>() {}.getType());
      }
      ZOptionPickerManager.getInstance().show(request.getContext(), params.column, PickerTypeEnum.cascade, callback, params.select, items);
    } else {
      // 不联动：每列一个 ArrayList
      List[] columns = new List[params.data == null ? 0 : params.data.size()];
      for (int i = 0; i < columns.length; i++) {
        // Each element of data must be an array. For example, [["a","b"],["x"]] gives two columns,
        // ["a","b"] and ["x"].
        List<Object> column = params.data.getJSONArray(i);
        // A null entry stays null, and other entries are copied into a new ArrayList.
        columns[i] = column == null ? null : new ArrayList<>(column);
      }
      ZOptionPickerManager.getInstance().show(request.getContext(), params.column, PickerTypeEnum.none, callback, params.select, columns);
    }
  }

  /**
   * Only an Activity has a window to take focus from, so other Contexts are skipped.
   */
  private void hideKeySoftInput(Context context) {
    try {
      if (context instanceof Activity) {
        Util.hideKeySoftInput((Activity) context);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
