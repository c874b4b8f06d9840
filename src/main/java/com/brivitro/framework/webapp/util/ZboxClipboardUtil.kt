/*
 * Reads the first clipboard item as text. It returns an empty string when there is no clip, the
 * clip has no items, or any exception is thrown.
 */
package com.brivitro.framework.webapp.util

import android.content.ClipboardManager
import android.content.Context

object ZboxClipboardUtil {

    /**
     * 粘贴剪切板里面的内容
     */
    fun paste(context: Context): String {
        var clipboardString = ""
        try {
            /*获取剪贴板*/
            val clipboard = context
                .getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            /*获取剪贴数据*/
            val clipData = clipboard.primaryClip

            // A null clip counts as zero items. coerceToText also turns non-text items, such as
            // URIs, into text.
            if ((clipData?.itemCount ?: 0) > 0) {
                /*从数据集中获取（粘贴）第一条文本数据*/
                clipboardString = clipData?.getItemAt(0)?.coerceToText(context)?.toString() ?: ""
            }
        } catch (e: Exception) {
        }
        return clipboardString
    }
}
