/*
 * Shows a date picker for a window request, passing the request's format and its minimum, maximum
 * and selected timestamps to ZPicker, and returns the cancel flag and selection in a
 * ZMASPickerResult.
 */
package com.brivitro.framework.zmas.window.api;

import android.app.Activity;
import android.content.Context;

import com.brivitro.framework.ZPicker;
import com.brivitro.framework.tools.Util;
import com.brivitro.framework.zmas.window.ZMASWindowApiCallBack;
import com.brivitro.framework.zmas.window.api.request.ZMASDatePickerBean;
import com.brivitro.framework.zmas.window.api.response.ZMASPickerResult;
import com.brivitro.framework.zmas.window.request.ZMASWindowRequest;

public class ZMASDatePicker {

  public void showAlert(ZMASWindowRequest<ZMASDatePickerBean> request, ZMASWindowApiCallBack<ZMASPickerResult> zipoCallBack) {
    // The soft keyboard is hidden before the picker opens so it does not sit over the dialog.
    hideKeySoftInput(request.getContext());
    ZPicker.showDatePicker(request.getContext(), request.getParams().format, request.getParams().mintimestamp, request.getParams().maxtimestamp, request.getParams().selecttimestamp,
            (isCancel, select) -> {
              ZMASPickerResult pickerResult = new ZMASPickerResult();
              pickerResult.isCancel = isCancel;
              pickerResult.select = select;
              zipoCallBack.onCall(pickerResult);
            });
  }

  private void hideKeySoftInput(Context context) {
    // Hiding is best effort: it only applies to an Activity context, and any exception is printed
    // so the picker still opens.
    try {
      if (context instanceof Activity) {
        Util.hideKeySoftInput((Activity) context);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
