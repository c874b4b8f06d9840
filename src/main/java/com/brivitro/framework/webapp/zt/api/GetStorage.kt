/*
 * Reads one string value by key from DataManager, under the store id that storeId gives for the
 * request.
 */
package com.brivitro.framework.webapp.zt.api

import android.content.Context
import com.brivitro.framework.store.DataManager
import com.brivitro.framework.webapp.zt.JSBridgeHandler
import com.brivitro.framework.webapp.zt.JsBridgeCallback
import com.brivitro.framework.webapp.zt.api.bean.request.StorageInfoBean

/**
 * 获取存储索引值 {key, ssoAppId}，没有该索引时为 null
 */
class GetStorage : JSBridgeHandler<StorageInfoBean?, String>() {

    override fun onHandler(context: Context, request: StorageInfoBean?, callback: JsBridgeCallback<String>) {
        val key = request?.key
        // A null request, or a null or empty key, fails with 1004 before storage is touched.
        if (key.isNullOrEmpty()) {
            callback.onFail("1004", "参数解析异常")
            return
        }
        val dataManager = DataManager.getInstance()
        // A missing key succeeds with null data instead of failing.
        callback.onSuccess(if (dataManager.containsKey(storeId(request), key)) dataManager.getString(storeId(request), key) else null)
    }

    override fun getName(): String {
        return "getStorage"
    }

}
