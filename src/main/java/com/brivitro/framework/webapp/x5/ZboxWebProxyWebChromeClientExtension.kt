/*
 * Intercepts a web page's camera and microphone request and shows a dialog that only its two
 * buttons can close; each button dismisses the dialog and answers the callback with the same
 * origin and resources values.
 */
package com.brivitro.framework.webapp.x5

import android.content.Context
import com.brivitro.framework.zdialog.ZTPDialog
import com.tencent.smtt.export.external.extension.proxy.ProxyWebChromeClientExtension
import com.tencent.smtt.export.external.interfaces.MediaAccessPermissionsCallback

class ZboxWebProxyWebChromeClientExtension(private val context: Context) : ProxyWebChromeClientExtension() {
    override fun onPermissionRequest(
        origin: String?,
        resources: Long,
        callback: MediaAccessPermissionsCallback?
    ): Boolean {
        //用户允许后才获取摄像头和麦克风
        ZTPDialog.Builder(context).setTitle("权限请求")
            .setMessage("$origin 请求使用摄像头和麦克风")
            .setNegativeButton("拒绝") { dialog ->
                dialog.dismiss()
                callback?.invoke(origin, resources, false)
            }
            .setPositiveButton("允许") { dialog ->
                dialog.dismiss()
                callback?.invoke(origin, resources, true)
            }
            .setCancelable(false).setCanceledOnTouchOutside(false).show()
        // Returning true before the user chooses means the answer arrives later, from a button
        // handler.
        return true
    }

}
