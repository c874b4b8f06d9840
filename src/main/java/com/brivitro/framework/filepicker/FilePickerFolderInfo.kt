package com.brivitro.framework.filepicker

/**
 * 文件夹信息
 */
data class FilePickerFolderInfo(val name: String = "",
                                val path: String = "",
                                val files: MutableList<FilePickerFileInfo>)
