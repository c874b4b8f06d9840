/*
 * Caches React hosts under string keys, but only for app keys first added to an allow list through
 * cacheReactHostWithAppKey or cacheReactHostWithAppKeys. putCacheHost checks the app key against
 * that list and then stores the host. When the map grows past maxCacheCount, it evicts the oldest
 * inserted entry and clears that host's typeForCacheReactHost flag. The allow list and the map
 * each synchronize on themselves.
 */
package com.brivitro.framework.zrn.react

import com.brivitro.framework.zrn.ZRNLog

class ZRNReactHostCacheManager {

    companion object {
        const val TAG = "ZRNReactHostCacheManager"
    }

    /**
     * This cap is checked only inside putCacheHost, and each put evicts at most one entry.
     */
    var maxCacheCount = 3

    /**
     * Insertion-ordered, so the first iterator entry is the oldest; putting an existing key again
     * does not move it.
     */
    private val cacheMap = LinkedHashMap<String, ZRNReactNativeHost>()

    private val cacheReactHostAppKeys = arrayListOf<String>()

    fun cacheReactHostWithAppKeys(appKeys:List<String>) {
        synchronized(cacheReactHostAppKeys) {
            appKeys.forEach {
                if (!cacheReactHostAppKeys.contains(it)) {
                    cacheReactHostAppKeys.add(it)
                }
            }
        }
    }

    fun cacheReactHostWithAppKey(appKey:String) {
        synchronized(cacheReactHostAppKeys) {
            if (!cacheReactHostAppKeys.contains(appKey)) {
                cacheReactHostAppKeys.add(appKey)
            }
        }
    }

    /**
     * A null or empty app key is never allowed to cache.
     */
    private fun isSupportCacheReactHost(appKey:String?) : Boolean {
        if (appKey.isNullOrEmpty()) {
            return false
        } else {
            synchronized(cacheReactHostAppKeys) {
                return cacheReactHostAppKeys.contains(appKey)
            }
        }
    }

    fun isCacheHostExist(key: String?) : Boolean {
        if (key.isNullOrEmpty()) {
            return false
        } else {
            synchronized(cacheMap) {
                return cacheMap.containsKey(key)
            }
        }
    }

    fun getCacheHost(key: String?) : ZRNReactNativeHost? {
        if (key.isNullOrEmpty()) {
            return null
        } else {
            synchronized(cacheMap) {
                return cacheMap[key]
            }
        }
    }

    fun putCacheHost(appKey:String?,key: String?, host: ZRNReactNativeHost?) : Boolean {
        if (!isSupportCacheReactHost(appKey)) {
            return false
        }
        if (key.isNullOrEmpty() || host == null) {
            return false
        } else {
            ZRNLog.d("ZRNReactHostCacheManager putCacheHost called appKey=$appKey key=$key")
            synchronized(cacheMap) {
                cacheMap[key] = host
                // For example, with a cap of 3, a fourth distinct key evicts the first one stored.
                // Overwriting an existing key does not grow the map, so nothing is evicted.
                if (cacheMap.size > maxCacheCount) {
                    ZRNLog.d("ZRNReactHostCacheManager putCacheHost called but size > ${maxCacheCount}")
                    val k = cacheMap.entries.iterator().next().key
                    val h = cacheMap.remove(k)
                    h?.typeForCacheReactHost = false
                }
                ZRNLog.d("ZRNReactHostCacheManager putCacheHost called success")
                return true
            }
        }
    }

    /**
     * Returns the removed host but, unlike eviction, leaves its typeForCacheReactHost flag as it
     * was.
     */
    fun clearCacheHost(key: String?) : ZRNReactNativeHost? {
        if (key.isNullOrEmpty()) {
            return null
        } else {
            synchronized(cacheMap) {
                return cacheMap.remove(key)
            }
        }
    }

    /**
     * The app-key allow list is left intact, and the removed hosts' flags are not reset.
     */
    fun clearAllCacheHost() {
        synchronized(cacheMap) {
            cacheMap.clear()
        }
    }
}
