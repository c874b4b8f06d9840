/*
 * Bridge call that stores one value. It rejects a missing or empty key with code 1004, otherwise
 * it writes the data under the key in the DataManager store that storeId picks and reports
 * success.
 */
package com.brivitro.framework.webapp.zt.api

import android.content.Context
import com.brivitro.framework.store.DataManager
import com.brivitro.framework.webapp.zt.JSBridgeHandler
import com.brivitro.framework.webapp.zt.JsBridgeCallback
import com.brivitro.framework.webapp.zt.api.bean.request.StorageInfoBean

/**
 * 设置索引值 {key, data, ssoAppId}
 */
class SetStorage : JSBridgeHandler<StorageInfoBean?, Any>() {

    override fun onHandler(context: Context, request: StorageInfoBean?, callback: JsBridgeCallback<Any>) {
        val key = request?.key
        if (key.isNullOrEmpty()) {
            callback.onFail("1004", "参数解析异常")
            return
        }
        // Writes into the same store that RemoveStorage deletes from, because both choose it
        // through storeId.
        DataManager.getInstance().putString(storeId(request), key, request.data)
        callback.onSuccess()
    }

    override fun getName(): String {
        return "setStorage"
    }

}
