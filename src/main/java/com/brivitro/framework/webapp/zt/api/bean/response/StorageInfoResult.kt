/*
 * Storage usage result: occupied size kept as a nullable string, plus a nullable list of keys.
 */
package com.brivitro.framework.webapp.zt.api.bean.response

data class StorageInfoResult(
    /**
     * 当前占用的空间大小
     */
    var data: String? = null,

    /**
     * 当前占用空间所有的key
     */
    var keys: MutableList<String?>? = null

)
