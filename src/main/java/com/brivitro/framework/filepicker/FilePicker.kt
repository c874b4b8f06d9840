package com.brivitro.framework.filepicker

/**
 * 文件选择器入口，保存选择结果回调
 */
object FilePicker {

    /**
     * Set by FilePickerHandler before it starts FilePickerActivity, which reads it once in onCreate.
     */
    var filePickerSelectCallback: FilePickerSelectCallback? = null
}
