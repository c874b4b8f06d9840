/*
 * Holds the picker's mutable settings: the selection count and type, the title, the close button's
 * text, colours and corner radius, the alert texts, the present flag and a file size limit. The
 * colours are kept as hex strings, and sizeLimit is in bytes.
 */
package com.brivitro.framework.filepicker

/**
 * 文件选择器配置类
 */
class FilePickerConfig {

    var maxSelectCount: Int = 0 // 最大选择文件数目

    var selectType: FilePickerSelectType = FilePickerSelectType.MULTI // 选择类型

    var title: String = "" // 标题

    var closeText = "确定" // 关闭按钮文字

    var closeTextColor = "#FFFFFF" // 关闭按钮文字颜色

    var closeTextDisableColor = "#FFFFFF" // 关闭按钮不可用时文字颜色

    var closeTextBgColor = "#3693FF" // 关闭按钮背景颜色

    var closeTextDisableBgColor = "#CBE3FE" // 关闭按钮不可用时背景颜色

    var closeTextRadius = 4 // 关闭按钮圆角大小

    var exceedMaxSelectCountAlertText = "选择文件数超出最大数限制" // 超出最大文件数提示信息

    var present: Boolean = true

    /**
     * 50 * 1024 * 1024 is 52,428,800 bytes. sizeLimitText is a separate literal, so changing the
     * limit does not update the message.
     */
    var sizeLimit: Long = 50 * 1024 * 1024 // 文件大小限制

    var sizeLimitText: String = "选择的文件大小不能超过50M" // 文件大小限制提示信息

    override fun toString(): String {
        return "FilePickerConfig(maxSelectCount=$maxSelectCount, selectType=$selectType, title='$title', closeText='$closeText', closeTextColor='$closeTextColor', closeTextDisableColor='$closeTextDisableColor', closeTextBgColor='$closeTextBgColor', closeTextDisableBgColor='$closeTextDisableBgColor', closeTextRadius=$closeTextRadius, exceedMaxSelectCountAlertText='$exceedMaxSelectCountAlertText', present=$present)"
    }
}
