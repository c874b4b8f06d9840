package com.brivitro.framework.filepicker

/**
 * 文件选择结果回调
 */
interface FilePickerSelectCallback {

    /**
     * @param isCancel 是否取消选择
     * @param selects 选中的文件，取消时为空列表
     */
    fun onResult(isCancel: Boolean, selects: List<FilePickerFileInfo>)
}
