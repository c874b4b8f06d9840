/*
 * Abstract contract for sending one file and reporting success through a callback.
 */
package com.brivitro.framework.zmas.branch.event.adapter

import java.io.File

abstract class ZMASEventNetWorkAdapter {

    /**
     * 网络数据上传总接口
     */
    abstract fun uploadFile(appId: String?, file: File?, callback: (Boolean) -> Unit)
}
