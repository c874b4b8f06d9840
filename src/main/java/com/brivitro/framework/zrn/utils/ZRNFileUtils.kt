/*
 * Copies a file, or gunzips a single-stream GZIP file, to a destination path. A public entry point
 * checks both paths, and a private worker streams the bytes in 1 KB chunks. An existing
 * destination counts as success and is left untouched, while a missing source counts as failure.
 * When the worker fails, the partly written destination is deleted, so a later call starts afresh
 * instead of taking that file as finished. Both workers catch every Throwable, print it and return
 * false.
 */
package com.brivitro.framework.zrn.utils

import com.brivitro.framework.tools.CloseableUtil
import com.brivitro.framework.tools.FileUtil

import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.util.zip.GZIPInputStream

object ZRNFileUtils {

    /**
     * 非递归版本的GZIP解压缩
     *
     * @return 是否解压成功
     */
    fun unzipFile(srcPath: String, destPath: String): Boolean {
        // This check comes first, so an existing destination reports success even when the source
        // is gone or has a different content.
        if (FileUtil.isExist(destPath)) {
            return true
        }

        if (!FileUtil.isExist(srcPath)) {
            return false
        }

        val ok = unzipFileInternal(srcPath, destPath)
        if (!ok) {
            // Removing the partial output keeps the existence check above from treating a broken
            // file as a finished one.
            FileUtil.delete(destPath)
        }
        return ok
    }

    /**
     * 非递归GZIP解压缩
     *
     * @return 是否解压缩成功
     */
    private fun unzipFileInternal(srcPath: String, destPath: String): Boolean {
        var result = false
        var inputStream: GZIPInputStream? = null
        try {
            // GZIPInputStream reads the header when it is built, so a source that is not gzip
            // throws here and the method returns false.
            inputStream = GZIPInputStream(FileInputStream(srcPath))
            val outFile = File(destPath)
            var outputStream: FileOutputStream? = null
            if (!outFile.exists()) {
                // Missing parent folders are created so that a nested destination path can be
                // written.
                if (outFile.parentFile != null) {
                    outFile.parentFile.mkdirs()
                }
                outFile.createNewFile()
            }
            outputStream = FileOutputStream(outFile)

            val buffer = ByteArray(1024)
            var length: Int = inputStream.read(buffer)
            // read returns -1 only at end of stream, and each chunk written is flushed before the
            // next read.
            while (length != -1) {
                outputStream.write(buffer, 0, length)
                outputStream.flush()
                length = inputStream.read(buffer)
            }

            outputStream.close()
            result = true
        } catch (ex: Throwable) {
            ex.printStackTrace()
        } finally {
            // The input stream is closed here on both the success and the failure path.
            CloseableUtil.close(inputStream)
        }
        return result
    }


    /**
     * Same contract as unzipFile, but the bytes are copied unchanged.
     */
    fun copyFile(srcPath: String, destPath: String): Boolean {
        if (FileUtil.isExist(destPath)) {
            return true
        }

        if (!FileUtil.isExist(srcPath)) {
            return false
        }

        val ok = copyFileInternal(srcPath, destPath)
        if (!ok) {
            FileUtil.delete(destPath)
        }
        return ok
    }

    private fun copyFileInternal(inPathString: String, outPathString: String): Boolean {
        var result = false
        var inputStream: FileInputStream? = null
        try {
            inputStream = FileInputStream(inPathString)
            val outFile = File(outPathString)
            var outputStream: FileOutputStream? = null
            if (!outFile.exists()) {
                if (outFile.parentFile != null) {
                    outFile.parentFile.mkdirs()
                }
                outFile.createNewFile()
            }
            outputStream = FileOutputStream(outFile)

            val buffer = ByteArray(1024)
            var length: Int = inputStream.read(buffer)
            while (length != -1) {
                outputStream.write(buffer, 0, length)
                outputStream.flush()
                length = inputStream.read(buffer)
            }

            outputStream.close()
            result = true
        } catch (ex: Throwable) {
            ex.printStackTrace()
        } finally {
            CloseableUtil.close(inputStream)
        }
        return result
    }


}
