/*
 * Shows a camera's preview on a surface and restarts it whenever the surface changes. The holder
 * callback drives it: surfaceCreated starts the preview, and surfaceChanged stops and restarts it.
 * A null camera turns every step into a no-op.
 */
package com.syderia.zcamera.ui

import android.content.Context
import android.hardware.Camera
import android.util.Log
import android.view.SurfaceHolder
import android.view.SurfaceView

/**
 * 相机预览：把打开的相机画面显示在 SurfaceView 上（竖屏，旋转 90 度）。
 * 相机的打开与释放由页面负责，这里只在 Surface 可用时开始预览。
 */
class CameraPreview(context: Context, private val mCamera: Camera?) : SurfaceView(context),
    SurfaceHolder.Callback {

    init {
        holder.addCallback(this)
    }

    override fun surfaceCreated(holder: SurfaceHolder) {
        startPreview(holder)
    }

    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
        if (holder.surface == null) {
            return
        }
        try {
            // Wrapped so that a camera that fails to stop, for example one already released, does
            // not prevent the restart attempt below.
            mCamera?.stopPreview()
        } catch (e: Exception) {
            Log.e("CameraPreview", " e := ${e.message}")
        }
        // Restarts with the same holder so that the new surface size takes effect.
        startPreview(holder)
    }

    override fun surfaceDestroyed(holder: SurfaceHolder) {
        // 相机已由页面释放，这里不再操作相机
    }

    private fun startPreview(holder: SurfaceHolder) {
        try {
            mCamera?.setPreviewDisplay(holder)
            mCamera?.setDisplayOrientation(90)
            mCamera?.startPreview()
        } catch (e: Exception) {
            // Any failure leaves the surface blank with only a log line; nothing is rethrown to
            // the page.
            Log.e("CameraPreview", " e := ${e.message}")
        }
    }
}
