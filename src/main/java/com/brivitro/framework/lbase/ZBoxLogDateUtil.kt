/*
 * Formats epoch milliseconds or Date values with a caller-given SimpleDateFormat pattern in the
 * default locale and time zone.
 */
package com.brivitro.framework.lbase

import java.text.SimpleDateFormat
import java.util.Date

object ZBoxLogDateUtil {
        const val FORMAT_PATTERN_YMD = "yyyy_MM_dd"
        const val yyyy_MM_DD_HH_mm_ss_sss = "yyyy_MM_dd HH:mm:ss.SSS"
        const val yyyy_MM_DD_HH_mm_ss = "yyyy-MM-dd HH:mm:ss"
        fun format(time: Long, formatType: String): String {
            return format(Date(time), formatType)
        }

        fun format(data: Date, formatType: String): String {
            // A new formatter is built on each call, so no formatter state is shared between
            // threads.
            return SimpleDateFormat(formatType).format(data)
        }
}
