/*
 * A host app implements this to supply the address text stamped into watermarks and to refresh
 * location when asked.
 */
package com.syderia.zcamera.sdk

interface IZCameraAddressAdapter {

    val address: String?
        get() {
            return ""
        }

    /***
     * 刷新位置信息
     *
     * @param callback 定位信息回调 目前需要返回位置信息
     */
    fun refreshLocationInfo(callback: ((location: String) -> Unit)? = null)
}
