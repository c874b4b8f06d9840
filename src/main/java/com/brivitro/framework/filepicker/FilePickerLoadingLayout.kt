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
class FilePickerLoadingLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    init {
        FpLayoutLoadingBinding.inflate(LayoutInflater.from(context), this, true)
    }

    fun show(show: Boolean) {
        isVisible = show
    }
}
