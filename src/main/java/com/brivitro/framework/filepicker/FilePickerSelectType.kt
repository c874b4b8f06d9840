/*
 * Selection modes for the picker: one file, or several.
 */
package com.brivitro.framework.filepicker

/**
 * 文件选择类型
 */
enum class FilePickerSelectType {
    SINGLE, // 单选
    MULTI // 多选
}
