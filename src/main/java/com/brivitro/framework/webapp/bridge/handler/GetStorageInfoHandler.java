/*
 * Lists every key in the resolved per-app store and estimates the store's size as the sum of the
 * UTF-8 byte lengths of each key and its value.
 */
package com.brivitro.framework.webapp.bridge.handler;

import com.brivitro.framework.store.DataManager;
import com.brivitro.framework.webapp.bridge.CallBackFunction;
import com.brivitro.framework.webapp.bridge.api.WebApiName;
import com.brivitro.framework.webapp.bridge.bean.WebResponseBean;
import com.brivitro.framework.webapp.bridge.bean.request.StorageInfo;
import com.brivitro.framework.webapp.bridge.bean.response.StorageInfoResult;

import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * 获取存储详情 {ssoAppId} → {data: 占用字节数（索引与值的 UTF-8 长度之和）, keys}
 */
public class GetStorageInfoHandler extends JSBridgeHandler<StorageInfo, StorageInfoResult> {

    @Override
    public void handler(StorageInfo info, CallBackFunction f) {
        String appId = StorageInfo.storeId(info, fragment.curUrl);
        List<String> keys = DataManager.getInstance().getAllStorage(appId);
        // The total is kept in a long. For example, key "ab" with value "中" adds 2 + 3 = 5 bytes.
        long size = 0;
        for (String key : keys) {
            size += key.getBytes(StandardCharsets.UTF_8).length
                    + DataManager.getInstance().getString(appId, key).getBytes(StandardCharsets.UTF_8).length;
        }
        // The total is sent as a decimal string, matching StorageInfoResult.data.
        f.onCallBack(WebResponseBean.createSuccess(new StorageInfoResult(String.valueOf(size), keys)).toString());
    }

    @Override
    public String getName() {
        return WebApiName.GET_STORAGE_INFO_API;
    }

}
