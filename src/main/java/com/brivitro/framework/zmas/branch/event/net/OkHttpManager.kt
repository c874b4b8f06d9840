/*
 * Uploads a file in three steps: it fetches a presigned upload URL for a file id, PUTs the raw
 * file bytes to that URL, then posts the id to the sync endpoint. The callback receives true only
 * after the sync succeeds. Any earlier failure reports false with a message and stops the chain.
 * When the sync step fails, the id is kept in failedFileId, and the next upload reuses it instead
 * of a new random id.
 */
package com.brivitro.framework.zmas.branch.event.net

import com.google.gson.Gson
import com.brivitro.framework.network.ZNet
import com.brivitro.framework.network.callback.Callback
import com.brivitro.framework.zmas.base.net.bean.Response
import com.brivitro.framework.zmas.branch.event.utils.ZMASEventUtil
import java.io.File
import java.util.UUID
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.asRequestBody

object OkHttpManager {

    /**
     * Written from network callbacks and read by the next uploadFile call; only a failed sync sets
     * it and only a successful sync clears it.
     */
    @Volatile
    private var failedFileId: String? = null

    fun uploadFile(file: File, callback: (Boolean, String?) -> Unit) {
        val fileId = failedFileId ?: "android-${UUID.randomUUID()}"
        ZNet.get().url(ZMASEventRemoteApi.presignedUrl()).addParams("fileId", fileId).execute(object : Callback<Response<PresignedUrl>>() {
            override fun onError(e: Exception) {
                callback(false, "presignedUrl request failed：${e.message}")
            }

            override fun onResponse(response: Response<PresignedUrl>?) {
                try {
                    // A null response, a missing result or an empty upload URL all count as
                    // failure.
                    if (response?.result?.uploadUrl.isNullOrEmpty()) {
                        callback(false, "presignedUrl Unexpected response message: ${response?.message}")
                        return
                    }
                    uploadFileByUrl(response!!.result?.uploadUrl!!, file, fileId, callback)
                    ZMASEventUtil.logI("presignedUrl result ==> ：${response.result?.uploadUrl}")
                } catch (e: Exception) {
                    callback(false, "presignedUrl error: ${e.message}")
                }
            }
        })
    }

    private fun uploadFileByUrl(url: String, file: File, fileId: String, callback: (Boolean, String?) -> Unit) {
        // Sent as an octet-stream body read straight from the file, with no multipart wrapping.
        val body = file.asRequestBody("application/octet-stream".toMediaTypeOrNull())
        ZNet.put().url(url).requestBody(body).execute(object : ZMASEventUpLoadFileCallBack<Boolean>() {
            override fun onError(e: Exception?) {
                callback(false, "文件上传失败：${e?.message}")
            }

            override fun onResponse(result: Boolean) {
                // True means an HTTP status in the 200 to 299 range, as decided by
                // ZMASEventUpLoadFileCallBack.
                if (result) {
                    ZMASEventUtil.logI("文件上传成功")
                    syncFile(fileId, callback)
                } else {
                    callback(false, "文件上传失败")
                }
            }
        })
    }

    fun syncFile(fileId: String, callback: (Boolean, String?) -> Unit) {
        // The body is a JSON object whose only field is fileId.
        val json = Gson().toJson(hashMapOf("fileId" to fileId))
        ZNet.postString().url(ZMASEventRemoteApi.syncFileUrl()).mediaType("application/json".toMediaTypeOrNull()).content(json).execute(object : Callback<Response<Any?>>() {
            override fun onError(e: Exception?) {
                failedFileId = fileId
                callback(false, "metrics/file request failed：${e?.message}")
            }

            override fun onResponse(response: Response<Any?>?) {
                if (response != null && response.isSuccess) {
                    failedFileId = null
                    callback(true, null)
                } else {
                    failedFileId = fileId
                    callback(false, "/metrics/file failed: ${response?.message}")
                }
            }
        })
    }
}
