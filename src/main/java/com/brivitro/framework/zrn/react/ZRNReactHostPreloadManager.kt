/*
 * Keeps a bounded set of hosts whose bundle file has already been run, keyed by string and held in
 * insertion order. A host enters the map only after ZRNScriptLoader reports a successful load.
 * Every map access is guarded by the map's own lock.
 */
package com.brivitro.framework.zrn.react

import com.brivitro.framework.zrn.ZRNLog
import java.util.LinkedHashMap

class ZRNReactHostPreloadManager {

    var maxPreloadCount: Int = 5
    /**
     * Insertion-ordered map; putting an existing key replaces the host but keeps its original
     * position, so that entry can still be evicted first.
     */
    private val preloadHostMap = LinkedHashMap<String, ZRNReactNativeHost>()

    fun isPreloadHostExist(key: String): Boolean {
        return synchronized(preloadHostMap) { preloadHostMap.containsKey(key) }
    }

    fun getPreloadHost(key: String): ZRNReactNativeHost? {
        return synchronized(preloadHostMap) { preloadHostMap[key] }
    }

    /**
     * 注意：需要等到 ReactInstanceManager 创建成功，才能调用此方法
     */
    fun putPreloadHost(
        key: String,
        filePath: String,
        host: ZRNReactNativeHost,
        callback: (Boolean) -> Unit
    ) {
        ZRNLog.d("${TAG} putPreloadHost called key=${key} filePath=${filePath}")
        ZRNScriptLoader.loadScript(host.reactInstanceManager, filePath) { success ->
            if (success) {
                synchronized(preloadHostMap) {
                    //保存预加载的 react host
                    preloadHostMap[key] = host
                    //超出最大数量，需要移除最先插入 map 中的 react host
                    if (preloadHostMap.size > maxPreloadCount) {
                        ZRNLog.d("${TAG} putPreloadHost called but size > $maxPreloadCount")
                        // Only the oldest entry is removed per put. Example: with maxPreloadCount
                        // 5, a sixth distinct key evicts the first. If the limit is lowered, the
                        // map shrinks by one entry per later successful put.
                        val iterator = preloadHostMap.entries.iterator()
                        val firstKey = iterator.next().key
                        preloadHostMap.remove(firstKey)
                    }
                }
                ZRNLog.d("${TAG} putPreloadHost called success")
            } else {
                ZRNLog.d("${TAG} putPreloadHost called but failure")
            }
            // Called after the map update, so on success the host can already be fetched with
            // getPreloadHost.
            callback(success)
        }
    }

    fun clearPreloadHost(key: String?): ZRNReactNativeHost? {
        // Null or empty keys return null without touching the map.
        if(key.isNullOrEmpty()) return null
        return synchronized(preloadHostMap) { preloadHostMap.remove(key) }
    }

    fun clearAllPreloadHost() {
        synchronized(preloadHostMap) { preloadHostMap.clear() }
    }

    companion object {
        const val TAG = "ZRNReactHostPreloadManager"
    }
}
