/*
 * Lists every key in the request's store and sums the byte sizes of the keys and their values.
 */
package com.brivitro.framework.webapp.zt.api

import android.content.Context
import com.brivitro.framework.store.DataManager
import com.brivitro.framework.webapp.zt.JSBridgeHandler
import com.brivitro.framework.webapp.zt.JsBridgeCallback
import com.brivitro.framework.webapp.zt.api.bean.request.StorageInfoBean
import com.brivitro.framework.webapp.zt.api.bean.response.StorageInfoResult

/**
 * 获取存储详情 {ssoAppId} → {data: 占用字节数（索引与值的 UTF-8 长度之和）, keys}
 */
class GetStorageInfo : JSBridgeHandler<StorageInfoBean?, StorageInfoResult>() {

    override fun onHandler(context: Context, request: StorageInfoBean?, callback: JsBridgeCallback<StorageInfoResult>) {
        val appId = storeId(request)
        val keys = DataManager.getInstance().getAllStorage(appId)
        // Each key adds its own byte length plus that of its value. toByteArray encodes UTF-8, so
        // key "ab" with value "中" counts 2 + 3 = 5.
        val size = keys.sumOf { it.toByteArray().size + DataManager.getInstance().getString(appId, it).toByteArray().size }
        // The total is sent as a decimal string, along with the keys as a list.
        callback.onSuccess(StorageInfoResult(size.toString(), keys.toMutableList()))
    }

    override fun getName(): String {
        return "getStorageInfo"
    }

}
