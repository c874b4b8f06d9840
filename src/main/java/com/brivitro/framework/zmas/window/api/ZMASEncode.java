/*
 * Window API that reads a file from a path and returns its contents Base64-encoded.
 */
package com.brivitro.framework.zmas.window.api;

import com.alibaba.fastjson.JSONObject;
import com.brivitro.framework.zmas.window.ZMASWindowApiCallBack;
import com.brivitro.framework.zmas.window.api.util.Base64Util;
import com.brivitro.framework.zmas.window.request.ZMASWindowRequest;

/**
 * 文件编码
 */
public class ZMASEncode {

    /**
     * 文件转 Base64，参数 {path}，返回 {data}；文件读不到时 data 为空字符串
     */
    public void fileEncode(ZMASWindowRequest<JSONObject> request, ZMASWindowApiCallBack<JSONObject> callBack) {
        JSONObject result = new JSONObject();
        // The whole file is encoded in memory before the callback runs, so large files produce
        // large strings.
        result.put("data", Base64Util.encodeFileToBase64(request.getParams().getString("path")));
        callBack.onCall(result);
    }
}
