/*
 * File helpers for the camera code; the writing methods create missing parent directories and
 * replace any existing file.
 */
package com.syderia.zcamera.utils

import android.graphics.Bitmap
import java.io.File
import java.io.FileOutputStream

/**
 * 相机模块的文件读写
 */
object FileUtil {

    /**
     * 删除文件或整个目录
     */
    fun delete(path: String): Boolean {
        // Returns false when any part could not be deleted, and parts already removed stay
        // deleted; a path that does not exist counts as deleted.
        return File(path).deleteRecursively()
    }

    /**
     * 把字节原样写入文件，目录不存在时创建
     */
    fun saveBytes(bytes: ByteArray, path: String) {
        val file = File(path)
        // The result of mkdirs is not checked; a failure shows up as the exception from
        // FileOutputStream.
        file.parentFile?.mkdirs()
        FileOutputStream(file).use { it.write(bytes) }
    }

    /**
     * 保存图片，.png 存为 PNG，其他存为 JPEG；写入失败抛出 IOException
     */
    fun saveBitmap2File(bitmap: Bitmap, path: String) {
        val file = File(path)
        file.parentFile?.mkdirs()
        val format = if (path.lowercase().endsWith(".png")) Bitmap.CompressFormat.PNG else Bitmap.CompressFormat.JPEG
        FileOutputStream(file).use {
            // Quality 100 is the highest; PNG ignores the value.
            bitmap.compress(format, 100, it)
            it.flush()
        }
    }
}
