/*
 * Grants every media-access permission request from web content, such as camera and microphone,
 * without asking the user.
 */
package com.brivitro.framework.webapp.x5

import com.tencent.smtt.export.external.extension.proxy.ProxyWebChromeClientExtension
import com.tencent.smtt.export.external.interfaces.MediaAccessPermissionsCallback

class ZboxWebProxyWebChromeClientExtension : ProxyWebChromeClientExtension() {
    override fun onPermissionRequest(
        origin: String?,
        resources: Long,
        callback: MediaAccessPermissionsCallback?
    ): Boolean {
        //允许获取摄像头和麦克风
        callback?.invoke(origin, resources, true)
        // The callback, when present, receives the full requested resource mask with approval set
        // to true.
        return true
    }

}
