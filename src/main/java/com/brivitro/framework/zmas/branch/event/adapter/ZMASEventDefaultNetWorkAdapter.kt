/*
 * Uploads an event file through the shared HTTP manager. It first checks that the file exists,
 * then logs the outcome and passes the success flag on to the caller's callback.
 */
package com.brivitro.framework.zmas.branch.event.adapter

import com.brivitro.framework.zmas.branch.event.net.OkHttpManager
import com.brivitro.framework.zmas.branch.event.utils.ZMASEventUtil

import java.io.File

class ZMASEventDefaultNetWorkAdapter : ZMASEventNetWorkAdapter() {

    override fun uploadFile(appId: String?, file: File?, callback: (Boolean) -> Unit) {
        // A null path, a missing file or a directory fails at once with false, and no request is
        // made.
        if (file == null || !file.exists() || !file.isFile) {
            ZMASEventUtil.logE("ZMASEventDefaultNetWorkAdapter uploadFile file is null or invalid")
            callback(false)
            return
        }

        // The appId is not passed on. On failure the manager's message is logged, with null logged
        // as empty.
        OkHttpManager.uploadFile(file) { success, message ->
            ZMASEventUtil.logI(
                if (success) "文件已上传，已同步成功"
                else (message ?: "")
            )
            callback(success)
        }
    }


}
