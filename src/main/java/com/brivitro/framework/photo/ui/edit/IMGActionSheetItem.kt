/*
 * One action-sheet entry pairing a display name with an action string.
 */
package com.brivitro.framework.photo.ui.edit

data class IMGActionSheetItem(var clickAction: String?, var name: String?)
