/*
 * Handles two calls that take a media reference in params "url" and "type". saveToLocal turns it
 * into a path under the app cache directory. saveMedia goes further: it copies the file into the
 * public Pictures or Movies directory and asks the media scanner to index it. Both pick a branch
 * by the url prefix: an http or https URL is downloaded through ZNet, a data:image/ URL is decoded
 * on the ZMASWindow work queue, and anything else is treated as a local path. The private helpers
 * read the suffix and payload of a data URL, check whether a local path may be exported, and do
 * the copy and scan, reporting back on the UI thread.
 */
package com.brivitro.framework.zmas.window.api.photo

import android.media.MediaScannerConnection
import android.os.Environment
import com.alibaba.fastjson.JSONObject
import com.brivitro.framework.network.ZNet
import com.brivitro.framework.network.callback.DownLoadCallBack
import com.brivitro.framework.tools.FileUtil
import com.brivitro.framework.tools.UiThreadUtil
import com.brivitro.framework.tools.Util
import com.brivitro.framework.zmas.window.ZMASWindow
import com.brivitro.framework.zmas.window.ZMASWindowApiCallBack
import com.brivitro.framework.zmas.window.ZMASWindowLog
import com.brivitro.framework.zmas.window.api.util.Base64Util
import com.brivitro.framework.zmas.window.api.util.BitmapUtils
import com.brivitro.framework.zmas.window.data.ZMASError
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.nio.channels.FileChannel
import java.util.regex.Pattern

object ZMASPhotoImpl {

    const val TAG = "ZMASPhotoImpl"

    /**
     * 保存图片或视频到本地缓存目录，返回本地路径
     */
    fun saveToLocal(params: JSONObject, apiCallBack: ZMASWindowApiCallBack<JSONObject>){

        // 先获取传递来的参数
        val url : String = params.getString("url")
        // 这里和url配合，区分是视频还是图片
        val type = params.getString("type")
        // 当前是网络url的图片（客户端从网关获取过来的视频或图片地址为网络地址）
        // 如果是：先保存图片到本地文件夹
        if (url.startsWith("http://") || url.startsWith("https://")){
            ZMASWindowLog.d("$TAG saveToLocal called url=$url but online")
            // 文件下载到指定目录
            val imageName = if (type == "video"){
                "VIDEO_${System.currentTimeMillis()}.mp4"
            }else{
                "IMG_${System.currentTimeMillis()}.jpg"
            }
                .let {
                // For example, a URL whose path ends in /b.jpg?x=1 gives b.jpg. A URL ending in a
                // slash leaves an empty segment, so the timestamp name is used instead; type only
                // affects that fallback name.
                imageName -> url.substringBefore('?').substringBefore('#')
                    .substringAfterLast("/", imageName).ifEmpty { imageName }
            }
            // The download goes into the cache directory, the same directory the base64 branch
            // writes to.
            val imagePath = BitmapUtils.getCacheDirPath(Util.getApplication())
            ZNet.downLoad().url(url).execute(object : DownLoadCallBack(imagePath, imageName) {
                override fun onProgress(p0: Float, p1: Long) {
                }

                override fun onError(error: Exception?) {
                    ZMASWindowLog.d("$TAG saveToLocal called url=$url but online download error")
                    // An exception without a message is reported as an empty string.
                    apiCallBack.onError(ZMASError.exception(error?.message ?: ""))
                }

                override fun onResponse(file: File) {
                    ZMASWindowLog.d("$TAG saveToLocal called url=$url but online download success")
                    val retVal = JSONObject()
                    retVal["path"] = file.absolutePath
                    apiCallBack.onCall(retVal)
                }
            })
        }else if (url.startsWith("data:image/")){
            ZMASWindowLog.d("$TAG saveToLocal called url=$url but base64")
            // Decoding and writing the bitmap run on the work queue, and both the result and any
            // failure are posted back to the UI thread.
            ZMASWindow.getWorkQueueUtil().post {
                try {
                    // 转成文件保存到本地缓存目录
                    val suffix = getSuffixFromBase64(url)
                    val base64 = getBase64FromUrl(url)
                    val bitmap = Base64Util.base64ToBitmap(base64)
                    val filePath = BitmapUtils.getCacheDirPath(Util.getApplication()) + "/IMG_" +
                            System.currentTimeMillis() + "." + suffix
                    BitmapUtils.saveImageWithBitmap(bitmap, filePath)
                    // The bitmap is recycled once it has been written, since only the file is used
                    // afterwards.
                    bitmap.recycle()
                    // 返回数据
                    UiThreadUtil.runOnUiThread {
                        val retVal = JSONObject()
                        retVal["path"] = filePath
                        apiCallBack.onCall(retVal)
                    }
                }catch (e : Exception){
                    e.printStackTrace()
                    UiThreadUtil.runOnUiThread {
                        apiCallBack.onError(ZMASError.exception(e.message ?: ""))
                    }
                }
            }
        }else{
            // Anything that is neither http(s) nor data:image/ is returned unchanged as the path,
            // without checking that it exists.
            ZMASWindowLog.d("$TAG saveToLocal called url=$url but local file")
            // 当前是本地路径，直接返回
            val retVal = JSONObject()
            retVal["path"] = url
            apiCallBack.onCall(retVal)
        }
    }

    /**
     * 保存图片或视频到系统相册
     */
    fun saveMedia(params: JSONObject, apiCallBack: ZMASWindowApiCallBack<JSONObject>){
        val url : String = params.getString("url")
        // 这里和url配合，区分是视频还是图片
        val type = params.getString("type")
        // 当前是网络url的图片（客户端从网关获取过来的视频或图片地址为网络地址）
        // 如果是：先保存图片到本地文件夹
        // 然后拷贝到相册目录
        // 再通知MediaLibrary扫描
        if (url.startsWith("http://") || url.startsWith("https://")){
            ZMASWindowLog.d("$TAG saveMedia called url=$url but online")
            // 文件下载到指定目录
            val imageName = if (type == "video"){
                "VIDEO_${System.currentTimeMillis()}.mp4"
            }else{
                "IMG_${System.currentTimeMillis()}.jpg"
            }
                .let {
                    // The name is the text after the last "/" in url, without any query or
                    // fragment. The generated VIDEO_/IMG_ name is the fallback when that is empty.
                    imageName -> url.substringBefore('?').substringBefore('#')
                        .substringAfterLast("/", imageName).ifEmpty { imageName }
                }
            val imagePath = BitmapUtils.getCacheDirPath(Util.getApplication())
            ZNet.downLoad().url(url).execute(object : DownLoadCallBack(imagePath, imageName) {
                override fun onProgress(p0: Float, p1: Long) {
                }

                override fun onError(error: Exception?) {
                    ZMASWindowLog.d("$TAG saveMedia called url=$url but online download error")
                    apiCallBack.onError(ZMASError.exception(error?.message ?: ""))
                }

                override fun onResponse(file: File) {
                    ZMASWindowLog.d("$TAG saveMedia called url=$url but online download success")
                    // The copy does file I/O, so it runs on the work queue;
                    // copyFileAndNotifyMediaScanner delivers its callback on the UI thread.
                    ZMASWindow.getWorkQueueUtil().post {
                        copyFileAndNotifyMediaScanner(type, file){ uri, error ->
                            if (error != null){
                                apiCallBack.onError(ZMASError.exception(error))
                            }
                            if (uri != null){
                                // 操作成功，删除临时文件
                                file.delete()
                                apiCallBack.onCall(JSONObject())
                            }
                        }
                    }
                }
            })
        }else if (url.startsWith("data:image/")){
            ZMASWindowLog.d("$TAG saveMedia called url=$url but base64")
            ZMASWindow.getWorkQueueUtil().post {
                try {
                    // 转成文件保存到本地缓存目录
                    val suffix = getSuffixFromBase64(url)
                    val base64 = getBase64FromUrl(url)
                    val bitmap = Base64Util.base64ToBitmap(base64)
                    val filePath = BitmapUtils.getCacheDirPath(Util.getApplication()) + "/IMG_" +
                            System.currentTimeMillis() + "." + suffix
                    BitmapUtils.saveImageWithBitmap(bitmap, filePath)
                    bitmap.recycle()
                    // 拷贝到相册目录
                    copyFileAndNotifyMediaScanner(type, File(filePath)){ uri, error ->
                        if (error != null){
                            apiCallBack.onError(ZMASError.exception(error))
                        }
                        if (uri != null){
                            // 操作成功，删除临时文件
                            FileUtil.delete(filePath)
                            apiCallBack.onCall(JSONObject())
                        }
                    }
                }catch (e : Exception){
                    e.printStackTrace()
                    UiThreadUtil.runOnUiThread {
                        apiCallBack.onError(ZMASError.exception(e.message ?: ""))
                    }
                }
            }
        }else{
            ZMASWindowLog.d("$TAG saveMedia called url=$url but local file")
            // 当前是本地url
            // 拷贝到相册目录
            ZMASWindow.getWorkQueueUtil().post {
                val localFile = File(url)
                // A local path is copied only when isSharableLocalFile accepts it, so files in the
                // app's private data directory, apart from its cache, cannot be exported this way.
                if (!isSharableLocalFile(localFile)) {
                    UiThreadUtil.runOnUiThread {
                        apiCallBack.onError(ZMASError.exception("File not accessible"))
                    }
                    return@post
                }
                copyFileAndNotifyMediaScanner(type, localFile){ uri, error ->
                    if (error != null){
                        apiCallBack.onError(ZMASError.exception(error))
                    }
                    if (uri != null){
                        // The caller's local file is left in place, unlike the temporary files of
                        // the other two branches.
                        apiCallBack.onCall(JSONObject())
                    }
                }
            }
        }
    }

    /**
     * 本地文件需位于缓存目录，或位于应用私有数据目录之外
     */
    private fun isSharableLocalFile(file: File): Boolean {
        return try {
            val app = Util.getApplication()
            // Canonical paths resolve .. segments and symbolic links, so a path such as
            // cache/../files/x is judged by where it really points.
            val path = file.canonicalPath
            val cacheDir = File(BitmapUtils.getCacheDirPath(app)).canonicalPath
            // Appending the separator keeps a sibling whose name merely starts with the cache
            // directory's name from counting as inside it.
            if (path.startsWith(cacheDir + File.separator)) {
                return true
            }
            val dataDir = File(app.applicationInfo.dataDir).canonicalPath
            // Example: with data directory D, both D itself and D/files/a.jpg are rejected, while
            // a path outside D is accepted.
            !(path == dataDir || path.startsWith(dataDir + File.separator))
        } catch (e: Exception) {
            // Any failure to resolve the paths counts as not sharable.
            false
        }
    }

    /**
     * 拷贝文件，然后通知插入相册
     */
    private fun copyFileAndNotifyMediaScanner(type : String, file : File, callback : (uri: String?, error: String?) -> Unit){
        // Check if there is external storage.
        val externalMediaDirs  : File = if (type == "video"){
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES)
        }else{
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
        }
        // When the public directory is missing, the error is reported and no copy is attempted.
        if (!externalMediaDirs.isDirectory) {
            UiThreadUtil.runOnUiThread {
                callback.invoke(null, "External media storage directory not available")
            }
            return
        }
        var src: FileChannel? = null
        var dst: FileChannel? = null
        try {
            var dstFile: File
            val filename: String?
            val fileExt: String?
            var i = 0

            // Add the original filename and also make sure it's unique.
            dstFile = File(externalMediaDirs, file.name)
            // fileExt holds the name up to the last dot, and doit holds the dot and everything
            // after it. A name without a dot is kept whole and gets an empty doit.
            filename = file.name
            fileExt = if (filename.indexOf('.') >= 0) {
                filename.substring(0, filename.lastIndexOf('.'))
            } else {
                filename
            }
            val doit: String =
                if (filename.indexOf('.') >= 0) {
                    filename.substring(filename.lastIndexOf('.'))
                } else {
                    ""
                }
            // createNewFile returns false when the name is taken, so the loop tries fileExt_0,
            // fileExt_1 and so on. For example, if a.jpg exists it tries a_0.jpg, then a_1.jpg,
            // until one is created.
            while (!dstFile.createNewFile()) {
                dstFile = File(externalMediaDirs, "${fileExt}_${i++}$doit")
            }
            src = FileInputStream(file).channel
            dst = FileOutputStream(dstFile).channel
            // transferFrom copies up to src.size() bytes into the new, empty file, starting at
            // position 0.
            dst.transferFrom(src, 0, src.size())
            // The channels are closed before scanning so the file is complete when the scanner
            // reads it. The finally block then closes only channels left open after an exception.
            src.close()
            dst.close()
            // 通知媒体库扫描新文件
            Util.getApplication().let {
                MediaScannerConnection.scanFile(
                    it, arrayOf(dstFile.absolutePath),
                    null
                ) { _, uri ->
                    UiThreadUtil.runOnUiThread {
                        if (uri != null) {
                            callback.invoke(uri.toString(), null)
                        } else {
                            callback.invoke(null, "Could not add image to gallery")
                        }
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            UiThreadUtil.runOnUiThread {
                // Copy failures reach the caller as the exception's message, which may be null.
                callback.invoke(null, e.message)
            }
        } finally {
            src?.let {
                if (it.isOpen) {
                    try {
                        it.close()
                    } catch (e : Exception){
                        e.printStackTrace()
                    }

                }
            }
            dst?.let {
                if (it.isOpen) {
                    try {
                        it.close()
                    } catch (e : Exception){
                        e.printStackTrace()
                    }

                }
            }
        }
    }

    /**
     * 从base64type的源数据拿到图像的具体类型
     */
    private fun getSuffixFromBase64(base64: String): String {
        var type = "jpg"
        try {
            // The character class excludes semicolon, slash and backslash. So
            // data:image/png;base64, yields png and data:image/svg+xml;base64, yields svg+xml, and
            // the ^ anchor allows at most one match.
            val pattern = Pattern.compile("^data:image/([^;/\\\\]*);base64,")
            val matcher = pattern.matcher(base64)
            while (matcher.find()) {
                type = matcher.group(1) ?: type
            }
        }catch (exception : Throwable){
        }

        // Without a match, or if matching throws, jpg is returned.
        return type
    }

    /**
     * 去掉data:image前缀，得到纯base64数据
     */
    private fun getBase64FromUrl(url: String): String {
        var fixedBase64 = url
        try {
            // Only a prefix at the start is removed, so data:image/png;base64,AAAA becomes AAAA.
            // Input without the prefix comes back unchanged.
            val pattern = Pattern.compile("^data:image/(.*);base64,")
            val matcher = pattern.matcher(url)
            fixedBase64 = matcher.replaceFirst("")
        }catch (exception : Throwable){
        }
        return fixedBase64
    }

}
