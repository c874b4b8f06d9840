/*
 * Resolves the folder zmas/<dir>, preferring app-specific external storage.
 */
package com.brivitro.framework.zmas.branch.common

import android.os.Environment
import com.brivitro.framework.zmas.branch.utils.Utils
import java.io.File

object ZMASLogPath {

    /**
     * 得到日志路径
     * @param dir String
     * @return String
     */
    fun getLogSavePath(dir : String) : String{
        // getExternalFilesDir returns null when shared storage is unavailable, so the fallback
        // below is used.
        val file = Utils.getApp().getExternalFilesDir("zmas${File.separator}$dir")
        file?.let {
            if (!file.exists()){
                file.mkdirs()
            }
            return file.absolutePath
        }
        // The fallback only builds a path string and does not create the directory.
        val mobileStorage = Environment.getExternalStorageDirectory()
        return mobileStorage.absolutePath + File.separator + "zmas${File.separator}$dir"
    }
}
