/*
 * Describes one log file to upload and derives related paths: the zip path appends .zip, and the
 * copy path swaps each .log for .copy.log.
 */
package com.brivitro.framework.zmas.branch.log

data class GenerateLogPath(
    var isToday: Boolean, //是否是今天的日志
    var fullPath: String
){

    fun getZipFullPath(): String {
        return "$fullPath.zip"
    }

    fun getCopyFilePath(): String {
        return fullPath.replace(".log", ".copy.log")
    }

    fun getUploadTag(): String {
        return if (fullPath.endsWith("_zmas.log")) "ZMAS" else "宝盒"
    }
}
