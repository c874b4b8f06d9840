/*
 * Opens a document browser page through ZRouter, passing the requested types, extension display
 * and multiple-selection flags as query parameters and the select callback in the router client's
 * params. When the page reports back, the selected files become a JSON array of name, path and
 * size, which is delivered with the cancel flag to the callback stored by show.
 */
package com.brivitro.framework.zmas.window.api;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.brivitro.framework.filepicker.FilePickerFileInfo;
import com.brivitro.framework.filepicker.FilePickerSelectCallback;
import com.brivitro.framework.zmas.window.ZMASWindowApiCallBack;
import com.brivitro.framework.zmas.window.api.request.ZMASFilePickerBean;
import com.brivitro.framework.zmas.window.request.ZMASWindowRequest;
import com.brivitro.router.ZRouter;
import com.brivitro.router.ZRouterClient;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ZMASFilePicker {

  /**
   * 文件选择器结果回调
   */
  private ZMASWindowApiCallBack<JSONObject> apiCallBack;

  public void show(ZMASWindowRequest<ZMASFilePickerBean> request, ZMASWindowApiCallBack<JSONObject> zipoCallBack) {
    // Each show call replaces the stored callback, so a result goes to the most recent caller.
    apiCallBack = zipoCallBack;
    ZMASFilePickerBean data = request.getParams();
    Map<String, Object> params = new HashMap<>();
    params.put("selectCallback", selectCallback);
    ZRouterClient zRouterClient = new ZRouterClient.Builder().params(params).build();
    // The bean fields are concatenated as given, so their toString forms become the query values.
    String url = "https://picker.example/documentBrowser/index.html?types=" + data.types + "&showFileExtensions=" + data.showFileExtensions + "&allowsMultipleSelection=" + data.allowsMultipleSelection;
    ZRouter.open(url, zRouterClient);
  }

  private final FilePickerSelectCallback selectCallback = new FilePickerSelectCallback() {
    @Override
    public void onResult(boolean isCancel, List<FilePickerFileInfo> selects) {
      JSONArray selectArray = new JSONArray();
      for (FilePickerFileInfo select : selects) {
        JSONObject object = new JSONObject();
        object.put("fileName", select.getName());
        object.put("filePath", select.getPath());
        object.put("fileSize", select.getSize());
        selectArray.add(object);
      }
      JSONObject resultObject = new JSONObject();
      resultObject.put("isCancel", isCancel);
      resultObject.put("select", selectArray);
      apiCallBack.onCall(resultObject);
    }
  };
}
