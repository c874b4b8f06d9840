/*
 * Handles the X5 WebView's long-press popup menu. It schedules entry into text selection mode, and
 * when no text is focused it offers the clipboard contents for pasting through a confirmation
 * dialog. The dialog shows a shortened preview built by formatPasteText, and pasting happens only
 * on confirmation.
 */
package com.brivitro.framework.webapp.x5

import android.os.Handler
import android.os.Looper
import com.tencent.smtt.export.external.extension.proxy.ProxyWebViewClientExtension
import com.tencent.smtt.sdk.WebView
import com.brivitro.framework.webapp.util.ZboxClipboardUtil
import com.brivitro.framework.webapp.util.ZboxWebActivityUtil
import com.brivitro.framework.zdialog.ZTPDialog
import com.brivitro.framework.zdialog.ZTPDialogInterface

class ZboxWebProxyWebViewClientExtension(private val webView: WebView) :
    ProxyWebViewClientExtension() {
    private val handler: Handler = Handler(Looper.getMainLooper())

    override fun onShowLongClickPopupMenu(): Boolean {
        // Selection mode is entered 30 ms later on the main thread, after this callback has
        // already returned.
        handler.postDelayed({
            webView.x5WebViewExtension.enterSelectionMode(true)
        }, 30)
        if (webView.x5WebViewExtension != null) {
            val focusText = webView.x5WebViewExtension.focusCandidateText
            // The dialog appears only when no candidate text is focused, an activity is current
            // and the clipboard is non-empty.
            if (focusText.isEmpty()) {
                ZboxWebActivityUtil.getCurrentAct()?.let { currentActivity ->
                    val clipboardText =
                        ZboxClipboardUtil.paste(currentActivity.applicationContext)
                    if (clipboardText.isNotEmpty()) {
                        // The paste button reads the clipboard again, so the full current text is
                        // pasted rather than the shortened preview.
                        ZTPDialog.Builder(currentActivity)
                            .setTitle("剪贴板")
                            .setCancelable(true)
                            .setMessage(formatPasteText(clipboardText))
                            .setNegativeButton("取消", ZTPDialogInterface.OnClickListener { dialog ->
                                dialog.dismiss()
                            })
                            .setPositiveButton("粘贴", ZTPDialogInterface.OnClickListener { dialog ->
                                webView.x5WebViewExtension.pasteText(ZboxClipboardUtil.paste(currentActivity.applicationContext))
                                dialog.dismiss()
                            })
                            .show()
                    }
                }
            }
        }
        return false
    }

    /**
     * A 250-character clipboard becomes its first 200 characters plus "..." (203 in total), while
     * 200 or fewer stay unchanged.
     */
    private fun formatPasteText(clipboardText: String): String {
        return if (clipboardText.length > 200) {
            "${clipboardText.substring(0, 200)}..."
        } else {
            clipboardText
        }
    }
}
