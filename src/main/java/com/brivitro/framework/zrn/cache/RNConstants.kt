package com.brivitro.framework.zrn.cache

internal object RNConstants {
    /**
     * Codes 100 to 111 skip 102; 96 to 99 are a separate lower range.
     */
    const val APP_KEY_EMPTY = 100 // 传入 key 为空
    const val CHECK_VERSION_FAILED = 101 // 检查版本失败
    const val FILE_VERIFICATION_FAILED = 103 // 校验与下载的文件不一致
    const val UNZIP_FAILED = 104 // 文件解压失败
    const val DOWNLOAD_URL_EMPTY = 105 // 下载链接为空
    const val DOWNLOAD_FILE_PATH_EMPTY = 106 // 下载文件路径为空
    const val DOWNLOAD_FILE_CREATE_FAILED = 107 // 下载文件创建失败
    const val DOWNLOAD_USER_CANCEL = 108 // 用户手动取消下载
    const val DOWNLOAD_NO_NETWORK = 109 // 无网络
    const val DOWNLOAD_UNKNOWN = 110 // 未知下载错误
    const val LOAD_FAILURE = 111 // 加载失败
    /**
     * These lower codes come before APP_KEY_EMPTY numerically but are not ordered by stage.
     */
    const val INVALID_URL = 96 // url 无效
    const val MODULE_NAME_EMPTY = 97 // 模块名缺失
    const val URL_EMPTY = 98 // 缺少 Url
    const val NO_DATA = 99 // 无数据
}
