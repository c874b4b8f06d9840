/*
 * Deletes one key from the DataManager store chosen by StorageInfo.storeId, which uses the request
 * and the fragment's curUrl. It replies success without checking whether the key existed.
 */
package com.brivitro.framework.webapp.bridge.handler;

import android.text.TextUtils;

import com.brivitro.framework.store.DataManager;
import com.brivitro.framework.webapp.R;
import com.brivitro.framework.webapp.bridge.CallBackFunction;
import com.brivitro.framework.webapp.bridge.api.WebApiName;
import com.brivitro.framework.webapp.bridge.bean.request.StorageInfo;

/**
 * 清除索引值 {key, ssoAppId}
 */
public class RemoveStorageHandler extends JSBridgeHandler<StorageInfo, Object> {

    @Override
    public void handler(StorageInfo info, CallBackFunction f) {
        if (info == null || TextUtils.isEmpty(info.getKey())) {
            f.onCallBack(webResponse.onFail("1004", getString(R.string.data_parser_error)));
            return;
        }
        // The store id is derived exactly as in SetStorageHandler; if the two differ, removal
        // targets a different store from the one that was written.
        DataManager.getInstance().remove(StorageInfo.storeId(info, fragment.curUrl), info.getKey());
        f.onCallBack(webResponse.onSuccess());
    }

    @Override
    public String getName() {
        return WebApiName.REMOVE_STORAGE_API;
    }

}
