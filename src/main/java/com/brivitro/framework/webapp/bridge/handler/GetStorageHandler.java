/*
 * Reads one value from the per-app store that StorageInfo.storeId picks and replies with it, or
 * with null data when the key is absent.
 */
package com.brivitro.framework.webapp.bridge.handler;

import android.text.TextUtils;

import com.brivitro.framework.store.DataManager;
import com.brivitro.framework.webapp.R;
import com.brivitro.framework.webapp.bridge.CallBackFunction;
import com.brivitro.framework.webapp.bridge.api.WebApiName;
import com.brivitro.framework.webapp.bridge.bean.WebResponseBean;
import com.brivitro.framework.webapp.bridge.bean.request.StorageInfo;

/**
 * 获取存储索引值 {key, ssoAppId} → 索引值，没有该索引时为 null
 */
public class GetStorageHandler extends JSBridgeHandler<StorageInfo, String> {

    @Override
    public void handler(StorageInfo info, CallBackFunction f) {
        // A missing key counts as a parse failure with code 1004, not as a lookup miss.
        if (info == null || TextUtils.isEmpty(info.getKey())) {
            f.onCallBack(webResponse.onFail("1004", getString(R.string.data_parser_error)));
            return;
        }
        String appId = StorageInfo.storeId(info, fragment.curUrl);
        DataManager dataManager = DataManager.getInstance();
        // containsKey is checked first, so an absent key yields null; Gson then omits it, leaving
        // the reply without a data field.
        String value = dataManager.containsKey(appId, info.getKey()) ? dataManager.getString(appId, info.getKey()) : null;
        f.onCallBack(WebResponseBean.createSuccess(value).toString());
    }

    @Override
    public String getName() {
        return WebApiName.GET_STORAGE_API;
    }

}
