/*
 * Bridges key-value storage requests from window pages to the shared DiskStoreManager singleton.
 * It reads "key" and "value" from the JSON params and answers each callback once the storage call
 * returns. Only getStore returns data, wrapped as {value: ...}; set and remove answer null.
 */
package com.brivitro.framework.zmas.window.api;

import com.alibaba.fastjson.JSONObject;
import com.brivitro.framework.zmas.window.ZMASWindowApiCallBack;
import com.brivitro.framework.zmas.window.api.store.DiskStoreManager;
import com.brivitro.framework.zmas.window.request.ZMASWindowRequest;

/**
 * 键值存储（磁盘）
 */
public class ZMASStore {

    /**
     * 存储，参数 {key, value}；同一 key 覆盖
     */
    public void setStore(ZMASWindowRequest<JSONObject> request, ZMASWindowApiCallBack<Object> callBack) {
        DiskStoreManager.getInstance().set(request.getParams().getString("key"), request.getParams().get("value"));
        callBack.onCall(null);
    }

    /**
     * 读取，参数 {key}，返回 {value}
     */
    public void getStore(ZMASWindowRequest<JSONObject> request, ZMASWindowApiCallBack<JSONObject> callBack) {
        JSONObject result = new JSONObject();
        // A key with nothing stored still produces a result object, whose value is whatever
        // DiskStoreManager.get returns for that key.
        result.put("value", DiskStoreManager.getInstance().get(request.getParams().getString("key")));
        callBack.onCall(result);
    }

    /**
     * 删除，参数 {key}
     */
    public void removeStore(ZMASWindowRequest<JSONObject> request, ZMASWindowApiCallBack<Object> callBack) {
        DiskStoreManager.getInstance().remove(request.getParams().getString("key"));
        callBack.onCall(null);
    }
}
