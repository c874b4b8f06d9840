/*
 * Describes one file or directory entry; only the constructor fields take part in equals, hashCode
 * and copy, so isSelected, displayTime and displaySize are left out of them.
 */
package com.brivitro.framework.filepicker

/**
 * 文件信息
 */
data class FilePickerFileInfo(
    var name: String = "",
    var path: String = "",
    var size: Long = 0L,
    var lastModified: Long = 0L,
    var subFileCount: Int = 0,
    var isDirectory: Boolean = false,
    var isFile: Boolean = true,
    var canRead: Boolean = true,
    var canWrite: Boolean = true,
    var isHidden: Boolean = false
) {
    var isSelected: Boolean = false
    var displayTime: String = ""
    var displaySize: String = ""
}
