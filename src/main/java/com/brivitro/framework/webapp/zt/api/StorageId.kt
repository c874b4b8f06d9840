/*
 * Picks the DataManager store name for storage calls: the request's ssoAppId when it is non-empty,
 * otherwise StorageInfo.GLOBAL_APP_ID, which also covers a null request.
 */
package com.brivitro.framework.webapp.zt.api

import com.brivitro.framework.webapp.bridge.bean.request.StorageInfo
import com.brivitro.framework.webapp.zt.api.bean.request.StorageInfoBean

/**
 * 存储按 ssoAppId 分开，未传时为各应用共用的存储（与 StorageInfo.storeId 同一个 DataManager 存储）
 */
internal fun storeId(request: StorageInfoBean?): String {
    val ssoAppId = request?.ssoAppId
    return if (ssoAppId.isNullOrEmpty()) StorageInfo.GLOBAL_APP_ID else ssoAppId
}
