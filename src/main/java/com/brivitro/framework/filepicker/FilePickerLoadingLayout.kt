/*
 * Frame that inflates the loading layout into itself when built. show toggles the whole view, and
 * false means GONE, because isVisible false sets that.
 */
package com.brivitro.framework.filepicker

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.core.view.isVisible
import com.brivitro.framework.filepicker.databinding.FpLayoutLoadingBinding

/**
 * 文件列表加载中视图
 */
class FilePickerLoadingLayout(
    context: Context,
    attrs: AttributeSet?
) : FrameLayout(context, attrs) {

    init {
        FpLayoutLoadingBinding.inflate(LayoutInflater.from(context), this, true)
    }

    fun show(show: Boolean) {
        isVisible = show
    }
}
