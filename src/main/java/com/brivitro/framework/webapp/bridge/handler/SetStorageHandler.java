/*
 * Writes data under key into the DataManager store chosen by StorageInfo.storeId, using the
 * request and the fragment's curUrl, then replies success.
 */
package com.brivitro.framework.webapp.bridge.handler;

import android.text.TextUtils;

import com.brivitro.framework.store.DataManager;
import com.brivitro.framework.webapp.R;
import com.brivitro.framework.webapp.bridge.CallBackFunction;
import com.brivitro.framework.webapp.bridge.api.WebApiName;
import com.brivitro.framework.webapp.bridge.bean.request.StorageInfo;

/**
 * 设置索引值 {key, data, ssoAppId}，按应用分开存储（见 StorageInfo.storeId）
 */
public class SetStorageHandler extends JSBridgeHandler<StorageInfo, Object> {

    @Override
    public void handler(StorageInfo info, CallBackFunction f) {
        // Only the key is required. data is passed as it arrives, so an absent value goes to
        // putString unchanged.
        if (info == null || TextUtils.isEmpty(info.getKey())) {
            f.onCallBack(webResponse.onFail("1004", getString(R.string.data_parser_error)));
            return;
        }
        DataManager.getInstance().putString(StorageInfo.storeId(info, fragment.curUrl), info.getKey(), info.getData());
        f.onCallBack(webResponse.onSuccess());
    }

    @Override
    public String getName() {
        return WebApiName.SET_STORAGE_API;
    }

}
