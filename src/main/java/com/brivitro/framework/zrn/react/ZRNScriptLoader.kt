package com.brivitro.framework.zrn.react

import android.content.res.AssetManager
import com.facebook.react.ReactInstanceManager
import com.brivitro.framework.tools.FileUtil
import com.brivitro.framework.tools.UiThreadUtil
import com.brivitro.framework.tools.Util
import com.brivitro.framework.zrn.ZRN
import com.brivitro.framework.zrn.ZRNLog
import com.brivitro.framework.zrn.utils.ZRNRouteUtil

object ZRNScriptLoader {
  const val TAG = "ZRNScriptLoader"

  /**
   * The callback is called at most once per call. On every failure path it runs on the UI thread.
   */
  fun loadScript(reactInstanceManager: ReactInstanceManager, filePath: String?, callback: (Boolean) -> Unit) {
    if (filePath.isNullOrEmpty()) {
      ZRNLog.e("$TAG loadScript called but filePath is empty")
      runOnUiThread(Runnable { callback(false) })
      return
    }

    // The prefix check is case-sensitive. Any other string, including a relative path, goes to the
    // file loader.
    if (filePath.startsWith("assets://")) {
      val assetManager = Util.getApplication().assets
      loadScriptFromAssets(reactInstanceManager, assetManager, filePath, callback)
    } else {
      loadScriptFromFile(reactInstanceManager, filePath, callback)
    }
  }


  private fun loadScriptFromFile(reactInstanceManager: ReactInstanceManager, filePath: String?, callback: (Boolean) -> Unit) {

    if (filePath.isNullOrEmpty()) {
      ZRNLog.e("$TAG loadScriptFromFile called but filePath is empty")
      runOnUiThread(Runnable { callback(false) })
      return
    }

    // This check covers only the case where the file is missing. A file that exists but cannot be
    // read fails later inside the try block.
    if (!FileUtil.isExist(filePath)) {
      ZRNLog.e("$TAG loadScriptFromFile called but filePath not exist")
      runOnUiThread(Runnable { callback(false) })
      return
    }

    ZRNLog.d("$TAG loadScriptFromFile called filePath=$filePath")

    val reactContext = reactInstanceManager.currentReactContext
    if (reactContext == null) {
      runOnUiThread(Runnable { callback(false) })
      return
    }

    try {
      // filePath is passed both as the file to read and as its source URL. The final false asks
      // for asynchronous loading.
      reactContext.catalystInstance.loadScriptFromFile(filePath, filePath, false)

      // Success is not reported right after the load call. It waits for runAfterBundleLoaded,
      // because the asynchronous load may not have finished yet.
      ZRN.reactHostManager?.runAfterBundleLoaded(reactInstanceManager, Runnable {
        callback(true)
      })

    } catch (t: Throwable) {
      t.printStackTrace()
      runOnUiThread(Runnable { callback(false) })
    }
  }


  private fun loadScriptFromAssets(reactInstanceManager: ReactInstanceManager, assetManager: AssetManager, assetURL: String?, callback: (Boolean) -> Unit) {

    if (assetURL.isNullOrEmpty()) {
      ZRNLog.e("$TAG loadScriptFromAssets called but assetURL is empty")
      runOnUiThread(Runnable { callback(false) })
      return
    }

    ZRNLog.d("$TAG loadScriptFromAssets called assetURL=$assetURL")

    val reactContext = reactInstanceManager.currentReactContext
    if (reactContext == null) {
      runOnUiThread(Runnable { callback(false) })
      return
    }

    try {
      reactContext.catalystInstance.loadScriptFromAssets(assetManager, ZRNRouteUtil.getAssetUrl(assetURL), false)

      ZRN.reactHostManager?.runAfterBundleLoaded(reactInstanceManager, Runnable {
        callback(true)
      })

    } catch (t: Throwable) {
      t.printStackTrace()
      runOnUiThread(Runnable { callback(false) })
    }
  }


  /**
   * Runs the task directly when already on the UI thread, which avoids a posting delay. Otherwise
   * it is posted through UiThreadUtil.
   */
  private fun runOnUiThread(runnable: Runnable) {
    if (UiThreadUtil.isOnUiThread()) {
      runnable.run()
    } else {
      UiThreadUtil.runOnUiThread(runnable)
    }
  }

}
