/*
 * Shared string constants for log tags, temporary file prefixes and file extensions.
 */
package com.brivitro.framework.zmas.branch.common

object LogDef {

    const val ZMAS_TAG = "zmas-log"

    /**
     * 通用日志 TAG
     */
    const val LOG_TAG = "[ZMAS_FILE_LOG]"

    /**
     * 临时文件前缀
     */
    const val LOG_LOCAL = "log_local"

    const val LOG_UPLOAD_MARG = "baohe"

    /**
     * 压缩后文件后缀
     */
    const val LOG_FILE_ZIP_EXTENSION = ".zip"

    /**
     * 日志文件后缀
     */
    const val LOG_FILE_EXTENSION = ".log"

    /**
     * 复写日志文件后缀
     */
    const val LOG_FILE_COPY_EXTENSION = ".copy.log"

    /**
     * Like LOG_FILE_COPY_EXTENSION, this suffix also ends with .log.
     */
    const val LOG_FILE_ZMAS_EXTENSION = "_zmas.log"

    /**
     * Event-log counterparts of LOG_TAG and LOG_LOCAL.
     */
    const val LOG_EVENT_TAG = "[ZMAS_EVENT_LOG]"

    const val LOG_EVENT_LOG = "event_local"
}
