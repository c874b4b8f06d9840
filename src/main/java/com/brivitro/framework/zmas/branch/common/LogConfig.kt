/*
 * Mutable file-log settings. Only debug is in the constructor, so equals, hashCode and copy ignore
 * the other fields.
 */
package com.brivitro.framework.zmas.branch.common

data class LogConfig(var debug: Boolean = false) {

    /**
     * 日志保留天数
     */
    var saveDays: Int = 7

    /**
     * 最多上传日志天数
     */
    var maxDaysOfUpload: Int = 1

    /**
     * logcat 输出开关
     */
    var consoleSwitch: Boolean = false

    /**
     * 文件存储的二级目录
     */
    var fileDir: String? = null
}
