/*
 * Keeps one shared list of React packages and, on the first lookup, builds from them the lists of
 * native module names and view manager names, so callers can check whether a name is present. All
 * state is guarded by one lock. storeReactPackage only fills the package list while it is empty.
 * onDestroy clears the name lists and resets the flag but keeps the packages, so the next lookup
 * rebuilds the names from the same packages.
 */
package com.brivitro.framework.zrn.react

import com.facebook.react.ReactPackage
import com.facebook.react.bridge.ReactApplicationContext
import com.brivitro.framework.zrn.ZRNLog

/**
 * 缓存创建过的Package的 NativeModule和 ViewManager名
 */
object ZRNReactPackageManager {
  const val TAG = "ZRNReactPackageManager"
  /**
   * True once the name lists are built. onDestroy clears it, so the next lookup builds them again.
   */
  @Volatile private var processed = false
  private val lock = Any()
  private val mPackages = arrayListOf<ReactPackage>()
  private val mNativeModules = arrayListOf<String>()
  private val mViewManagers = arrayListOf<String>()


  fun onDestroy() {
    synchronized(lock) {
      mNativeModules.clear()
      mViewManagers.clear()
      processed = false
    }
  }

  fun storeReactPackage(packages: List<ReactPackage>) {
    synchronized(lock) {
      // Only the first non-empty list is kept. Later calls are ignored, and onDestroy never
      // empties this list.
      if (mPackages.isEmpty()) {
        mPackages.addAll(packages)
        ZRNLog.d("$TAG storeReactPackage called and packages size is ${packages.size}")
      }
    }
  }

  fun containNativeNodule(reactContext: ReactApplicationContext, name: String?): Boolean {
    // A null or empty name returns false without taking the lock or building the name lists.
    if (name.isNullOrEmpty()) return false
    return synchronized(lock) {
      processReactPackage(reactContext)
      mNativeModules.contains(name)
    }
  }

  fun containViewManager(reactContext: ReactApplicationContext, name: String?): Boolean {
    if (name.isNullOrEmpty()) return false
    return synchronized(lock) {
      processReactPackage(reactContext)
      mViewManagers.contains(name)
    }
  }


  /**
   * The caller must hold lock. A package that throws is logged and skipped, but any names it added
   * before the throw stay in the lists. processed is still set afterwards, so a failed package is
   * not retried until onDestroy.
   */
  private fun processReactPackage(reactContext: ReactApplicationContext) {
    if (processed) return
    mPackages.forEach { rp ->
      try {
        rp.createNativeModules(reactContext).forEach { mNativeModules.add(it.name) }
        rp.createViewManagers(reactContext).forEach { mViewManagers.add(it.name) }
      } catch (e: Exception) {
        e.printStackTrace()
        ZRNLog.e("$TAG processReactPackage called but create failure msg=${e.message}")
      }
    }

    processed = true
    ZRNLog.d("$TAG processReactPackage called and Modules.size=${mNativeModules.size} Managers.size=${mViewManagers.size} ")
  }
}
