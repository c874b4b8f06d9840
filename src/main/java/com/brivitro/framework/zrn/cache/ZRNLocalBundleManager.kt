/*
 * Looks up and remembers the zip download URL and the sync time for each module. URLs sit in a
 * concurrent map in front of a persistent Store, so a memory miss reads disk and refills the map.
 * Sync times live only in memory.
 */
package com.brivitro.framework.zrn.cache

import com.brivitro.framework.store.Store
import com.brivitro.framework.tools.Util
import com.brivitro.framework.zrn.ZRN
import java.util.concurrent.ConcurrentHashMap

internal class ZRNLocalBundleManager {

    /**
     * Created on first use, so the application must be available by the first URL read or write.
     */
    private val mStore: Store by lazy {
        Store(Util.getApplication(), "LEGO_ZRN_DATA")
    }
    private val downloadUrlMap = ConcurrentHashMap<String, String>()
    /**
     * Keys carry a sync_time_ prefix and nothing persists them, so after onDestroy or a restart
     * getSyncTime returns 0.
     */
    private val syncTimeMap = ConcurrentHashMap<String, Long>()

    /**
     * Clears only the memory maps; saved URLs stay in the Store and reload on the next read.
     */
    fun onDestroy() {
        downloadUrlMap.clear()
        syncTimeMap.clear()
    }

    /**
     * 根据 RN 模块缓存策略获取本次的可用下载链接
     *
     * @param appKey 模块标识
     * @return 下载链接
     */
    fun getDownloadUrlByCachePolicy(appKey: String): String? {
        var result: String? = null
        val cachePolicy = ZRN.getCachePolicy(appKey)

        // A null policy, or one that is not cache-first, gives null. Otherwise a stored URL wins,
        // and a non-empty localPath is the fallback.
        if (cachePolicy?.isCachePolicyFirst() == true) {
            val url = getDownloadUrl(appKey)
            result = if (!url.isNullOrEmpty()) {
                url
            } else {
                cachePolicy.localPath.takeIf { !it.isNullOrEmpty() }
            }
        }

        return result
    }

    /**
     * 获取 RN 模块的Zip包在线下载链接
     *
     * @param appKey 模块标识
     * @return 下载链接
     */
    fun getDownloadUrl(appKey: String): String? {
        var url = downloadUrlMap[appKey]
        if (url.isNullOrEmpty()) {
            url = mStore.getString(appKey)
            if (!url.isNullOrEmpty()) {
                downloadUrlMap[appKey] = url
            } else {
                // Turns an empty stored value into null, so callers see only one form of missing.
                url = null
            }
        }

        return url
    }

    /**
     * 保存 RN 模块的在线下载链接
     *
     * @param appKey      模块标识
     * @param downloadUrl 下载链接
     */
    fun saveDownloadUrl(appKey: String, downloadUrl: String) {
        downloadUrlMap[appKey] = downloadUrl
        mStore.putString(appKey, downloadUrl)
    }

    fun getSyncTime(appKey: String): Long {
        val key = "sync_time_$appKey"
        return syncTimeMap[key] ?: 0L
    }

    fun saveSyncTime(appKey: String, time: Long) {
        val key = "sync_time_$appKey"
        syncTimeMap[key] = time
    }
}
