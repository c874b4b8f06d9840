/*
 * Downloads a URL into a zbox folder under the public Downloads directory and reports the saved
 * path or an error through the callback. saveFile checks the params and picks a file name. It
 * confirms with isInsideDir that the resolved path stays inside zbox, then hands off to
 * ZMASPackage.loadFile. loadFile's callback is mapped to onCall with a ZMASDownLoadDto or to
 * onError.
 */
package com.brivitro.framework.zmas.window.api

import android.os.Environment

import com.brivitro.framework.zmas.ZMASPackage
import com.brivitro.framework.zmas.window.ZMASWindowApiCallBack
import com.brivitro.framework.zmas.window.data.ZMASError
import com.brivitro.framework.zmas.window.request.ZMASWindowRequest
import com.brivitro.framework.zmas.zpackage.download.PackageLoadFileCallback

import java.io.File

class ZMASDownLoad {
    class ZMASDownLoadParams {
        var url: String? = null
        var name: String? = null
    }

    class ZMASDownLoadDto {
        var path: String? = null
    }

    fun saveFile(windowRequest: ZMASWindowRequest<ZMASDownLoadParams>?, apiCallBack: ZMASWindowApiCallBack<Any>?) {
        val url = windowRequest?.params?.url ?: ""
        var name = windowRequest?.params?.name ?: ""

        // Both a null params object and an empty url end here with an error, and nothing is
        // downloaded.
        if (windowRequest?.params == null || url.isEmpty()) {
            apiCallBack?.onError(ZMASError.exception("下载链接不能为空"))
        } else {
            val path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)

            // An empty name falls back to a timestamp name such as file_<millis>.
            if (name.isEmpty()) {
                name = "file_${System.currentTimeMillis()}"
            }

            val baseDir = File(path, "zbox")
            var file = File(path, "zbox${File.separator}${name}")
            // Names like ../x that resolve outside zbox are rejected before anything is written.
            if (!isInsideDir(baseDir, file)) {
                apiCallBack?.onError(ZMASError.exception("文件名不合法"))
                return
            }
            // An existing file is not overwritten. A millisecond prefix is added instead, and the
            // path is checked again because the caller's name is still part of it.
            if (file.exists()) {
                file = File(path, "zbox${File.separator}${System.currentTimeMillis()}_${name}")
                if (!isInsideDir(baseDir, file)) {
                    apiCallBack?.onError(ZMASError.exception("文件名不合法"))
                    return
                }
            } else {
                file.mkdirs()
            }

            ZMASPackage.loadFile(url, file.absolutePath, false, object : PackageLoadFileCallback {
                override fun onError(e: Exception?) {
                    apiCallBack?.onError(ZMASError.exception(e?.message ?: "下载失败"))
                }

                override fun onSuccess(path: String?) {
                    apiCallBack?.onCall(ZMASDownLoadDto().apply {
                        // A null path from the loader is reported as an empty string.
                        this.path = path ?: ""
                    })
                }
            })
        }
    }

    private fun isInsideDir(baseDir: File, file: File): Boolean {
        return runCatching {
            // Appending the separator stops a sibling folder such as zboxother from passing the
            // prefix test. If canonicalPath throws, the path counts as outside.
            file.canonicalPath.startsWith(baseDir.canonicalPath + File.separator)
        }.getOrDefault(false)
    }
}
