/*
 * Zips log files and uploads them through ZMASLogger, turning its callback into a suspend result.
 * The list overload starts one async upload per GenerateLogPath inside a coroutineScope and waits
 * for all of them. It keeps only the paths that succeeded, since each single upload returns the
 * uploaded zip path or null.
 */
package com.brivitro.framework.zmas.branch.manager

import com.brivitro.framework.zmas.ZMASLogger
import com.brivitro.framework.zmas.base.util.FileUtil
import com.brivitro.framework.zmas.branch.log.GenerateLogPath
import com.brivitro.framework.zmas.logger.LogUploadCallBack
import java.io.File
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope

object ZMASFileLogUploadHelper {

    suspend fun uploadLog(waitLogPath: List<GenerateLogPath>): List<String> {
        return coroutineScope {
            val deferredList = waitLogPath.map { path ->
                async { uploadLog(path) }
            }
            deferredList.awaitAll().filterNotNull()
        }
    }

    suspend fun uploadLog(logPath: GenerateLogPath): String? {
        try {
            val logFile = File(logPath.fullPath)
            // Today's log is copied to the .copy.log path and the copy is zipped, rebuilding the
            // zip on every call. The copy is deleted only once the zip exists.
            if (logPath.isToday) {
                if (!logFile.exists()) return null
                val file2: File = File(logPath.getCopyFilePath()).let {
                    logFile.copyTo(it, overwrite = true)
                }
                if (!file2.exists()) return null
                val zip: File? = File(logPath.getZipFullPath()).let {
                    FileUtil.zip(file2.absolutePath,it.absolutePath)
                    it.takeIf { it.exists() }
                }
                if (zip?.exists() == true) {
                    file2.delete()
                    val tag = logPath.getUploadTag()
                    return upload(tag, zip, zip.absolutePath)
                }
            } else {
                // An older log reuses an existing zip; a zip is made only when it is missing and
                // the log exists.
                val zipFile = File(logPath.getZipFullPath())
                if (!zipFile.exists() && logFile.exists()) {
                    FileUtil.zip(logFile.absolutePath,zipFile.absolutePath)
                }
                if (zipFile.exists()) {
                    val tag = logPath.getUploadTag()
                    return upload(tag, zipFile, zipFile.absolutePath)
                }
            }
            return null
        } catch (e: Exception) {
            return null
        }
    }


    private suspend fun upload(
        tag: String?,
        file: File,
        filePath: String
    ): String? {
        // Suspends until the callback fires: success resumes with the local zip path rather than
        // the returned url, and failure resumes with null.
        return suspendCoroutine { continuation ->
            ZMASLogger.upload(
                file, tag,
                object : LogUploadCallBack {
                    override fun onSuccess(url: String) {
                        continuation.resume(filePath)
                    }

                    override fun onFail() {
                        continuation.resume(null)
                    }
                })
        }
    }

}
