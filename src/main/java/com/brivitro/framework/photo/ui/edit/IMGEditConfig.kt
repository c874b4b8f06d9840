/*
 * Editor configuration whose done-button getters all read through tvDoneConfig and return null
 * while it is unset.
 */
package com.brivitro.framework.photo.ui.edit

class IMGEditConfig {

    var tvDoneConfig: TvDoneConfig? = null

    var imageSampleSize: Int = 0//相册大图采样阈值
    var ivDownloadResourceId: Int = 0//下载按钮图片设置
    var ivShareResourceId: Int = 0//分享按钮
    var clickDownloadAction: String? = null//下载事件
    var clickShareAction: String? = null//分享事件

    /**
     * Returns true only when tvDoneConfig exists and its list is non-null and non-empty, so
     * getActionSheet may still return an empty list.
     */
    fun hasActionSheet(): Boolean {
        val actionSheet = tvDoneConfig?.actionSheet
        return actionSheet != null && actionSheet.isNotEmpty()
    }

    fun getActionSheet(): List<IMGActionSheetItem>? {
        return tvDoneConfig?.actionSheet
    }

    fun getClickDoneTextAction(): String? {
        return tvDoneConfig?.clickDoneTextAction
    }

    fun getTvDoneText(): String? {
        return tvDoneConfig?.tvDoneText
    }
}
