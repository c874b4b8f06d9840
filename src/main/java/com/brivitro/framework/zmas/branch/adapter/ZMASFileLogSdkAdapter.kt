/*
 * Abstract hook that turns one log entry's fields into text.
 */
package com.brivitro.framework.zmas.branch.adapter

abstract class ZMASFileLogSdkAdapter {
    /**
     * 格式化并返回文件日志内容
     */
    abstract fun formatContent(time: String, level: Char, tag: String, msg: String?): String
}
