/*
 * Lists callbacks a host forwards from its own lifecycle, plus activity results, each mirroring
 * the Activity callback of the same name.
 */
package com.brivitro.framework.webapp.view.lifecycle

import android.content.Intent
import android.os.Bundle

/**
 * 宿主页面生命周期，由宿主转发给 WebView
 */
interface IWebViewLifecycle {

    fun onCreate(bundle: Bundle?)

    fun onStart()

    fun onResume()

    fun onPause()

    fun onStop()

    fun onDestroy()

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)
}
