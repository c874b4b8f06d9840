/*
 * Done-button settings: its text, its action string and optional action-sheet items.
 */
package com.brivitro.framework.photo.ui.edit

class TvDoneConfig {

    var tvDoneText: String? = null//完成按钮文字
    var clickDoneTextAction: String? = null//完成按钮事件

    var actionSheet: List<IMGActionSheetItem>? = null//完成按钮下拉菜单
}
