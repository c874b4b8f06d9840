/*
 * Deletes every value stored under the id that storeId gives for the request, then reports success
 * with no data. A null request is passed straight to storeId.
 */
package com.brivitro.framework.webapp.zt.api

import android.content.Context
import com.brivitro.framework.store.DataManager
import com.brivitro.framework.webapp.zt.JSBridgeHandler
import com.brivitro.framework.webapp.zt.JsBridgeCallback
import com.brivitro.framework.webapp.zt.api.bean.request.StorageInfoBean

/**
 * 清除该应用的所有索引值 {ssoAppId}
 */
class ClearStorage : JSBridgeHandler<StorageInfoBean?, Any>() {

    override fun onHandler(context: Context, request: StorageInfoBean?, callback: JsBridgeCallback<Any>) {
        DataManager.getInstance().clear(storeId(request))
        callback.onSuccess()
    }

    override fun getName(): String {
        return "clearStorage"
    }

}
