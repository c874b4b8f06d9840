/*
 * Builds path strings for bundled React Native modules: an asset-scheme path under the rn asset
 * folder, and cache paths under lego_rn in the app's cache dir.
 */
package com.brivitro.framework.zrn.cache

import com.brivitro.framework.tools.Util
import java.io.File

internal object ZRNPathProvider {
    const val RN_FOLDER_NAME_IN_ASSET = "rn"
    const val RN_FOLDER = "lego_rn"
    const val RN_ASSET_NAME = "assets://"

    fun getCacheDirPath(): String {
        return Util.getApplication().cacheDir.absolutePath +
                File.separator +
                RN_FOLDER +
                File.separator
    }

    fun getAssetFilePath(rnAppKey: String): String {
        return RN_ASSET_NAME +
                RN_FOLDER_NAME_IN_ASSET +
                File.separator +
                rnAppKey
    }

    /**
     * Puts the key twice below the cache dir: a key folder holding an entry with the same name.
     */
    fun getAppKeyFilePath(rnAppKey: String): String {
        return getCacheDirPath() +
                File.separator +
                rnAppKey +
                File.separator +
                rnAppKey
    }

}
