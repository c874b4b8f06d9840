/*
 * Bridge call that deletes one stored value. It rejects a missing or empty key with code 1004,
 * otherwise it removes the key from the DataManager store that storeId picks and reports success
 * with no data.
 */
package com.brivitro.framework.webapp.zt.api

import android.content.Context
import com.brivitro.framework.store.DataManager
import com.brivitro.framework.webapp.zt.JSBridgeHandler
import com.brivitro.framework.webapp.zt.JsBridgeCallback
import com.brivitro.framework.webapp.zt.api.bean.request.StorageInfoBean

/**
 * 清除索引值 {key, ssoAppId}
 */
class RemoveStorage : JSBridgeHandler<StorageInfoBean?, Any>() {

    override fun onHandler(context: Context, request: StorageInfoBean?, callback: JsBridgeCallback<Any>) {
        val key = request?.key
        // A null request also ends here, because request?.key is then null.
        if (key.isNullOrEmpty()) {
            callback.onFail("1004", "参数解析异常")
            return
        }
        DataManager.getInstance().remove(storeId(request), key)
        callback.onSuccess()
    }

    override fun getName(): String {
        return "removeStorage"
    }

}
