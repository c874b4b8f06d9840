/*
 * Removes every entry from the store that StorageInfo.storeId picks for this request and the
 * fragment's current URL, then replies success. Without an ssoAppId, the current page's store is
 * cleared.
 */
package com.brivitro.framework.webapp.bridge.handler;

import com.brivitro.framework.store.DataManager;
import com.brivitro.framework.webapp.bridge.CallBackFunction;
import com.brivitro.framework.webapp.bridge.api.WebApiName;
import com.brivitro.framework.webapp.bridge.bean.request.StorageInfo;

/**
 * 清除当前应用的所有索引值 {ssoAppId}
 */
public class ClearStorageHandler extends JSBridgeHandler<StorageInfo, Object> {

    @Override
    public void handler(StorageInfo info, CallBackFunction f) {
        DataManager.getInstance().clear(StorageInfo.storeId(info, fragment.curUrl));
        f.onCallBack(webResponse.onSuccess());
    }

    @Override
    public String getName() {
        return WebApiName.CLEAR_STORAGE_API;
    }

}
