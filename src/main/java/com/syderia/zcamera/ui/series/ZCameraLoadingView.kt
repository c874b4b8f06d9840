/*
 * Modal progress dialog with no title and a transparent window around the inflated loading layout.
 */
package com.syderia.zcamera.ui.series

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.Window
import com.syderia.zcamera.sdk.databinding.ZcameraDialogLoadingBinding

/**
 * 保存照片时的加载框，不可取消，由页面调用 dismiss 关闭。
 */
class ZCameraLoadingView(context: Context) : Dialog(context) {

    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(ZcameraDialogLoadingBinding.inflate(LayoutInflater.from(context)).root)
        // The transparent background removes the dialog's default frame, so only the layout is
        // visible.
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        setCancelable(false)
    }

    fun showLoading() {
        // The isShowing check lets callers call showLoading repeatedly without showing the dialog
        // again.
        if (!isShowing) {
            show()
        }
    }
}
