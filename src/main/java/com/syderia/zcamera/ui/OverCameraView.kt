/*
 * Touch-to-focus overlay. setTouchFoucusRect stores a square around the touch and starts a focus
 * on the camera, and setFoucuing turns the drawing of that square on or off. onDraw paints the
 * square in green only while focusing is on. The square stays stored until disDrawTouchFocusRect
 * clears it.
 */
package com.syderia.zcamera.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.hardware.Camera
import android.util.Log
import android.view.View
import com.syderia.zcamera.sdk.dp2px

/**
 * 盖在相机预览上的一层：点击处画对焦框，并让相机对该区域对焦。
 */
class OverCameraView(context: Context) : View(context) {

    private var mTouchFocusRect: Rect? = null
    /**
     * Drawing flag: the square is painted only while this is true.
     */
    private var mIsFoucuing = false
    private val mPaint = Paint().apply {
        isAntiAlias = true
        style = Paint.Style.STROKE
        strokeWidth = context.dp2px(1f).toFloat()
        color = Color.GREEN
    }

    /***
     * 设置对焦区域并开始对焦，对焦结束回调 autoFocusCallback
     */
    fun setTouchFoucusRect(
        camera: Camera?,
        autoFocusCallback: Camera.AutoFocusCallback,
        x: Float,
        y: Float
    ) {
        // Half of the side in pixels, so the drawn square is 72 dp wide.
        val half = context.dp2px(36f)
        mTouchFocusRect = Rect((x - half).toInt(), (y - half).toInt(), (x + half).toInt(), (y + half).toInt())
        mIsFoucuing = true
        invalidate()
        // The square is drawn even without a camera; only the focus request is skipped.
        if (camera == null) {
            return
        }
        try {
            // 预览旋转了 90 度：屏幕的 y 对应相机的 x，屏幕的 x 反向对应相机的 y，坐标范围 -1000..1000
            val w = if (width > 0) width else resources.displayMetrics.widthPixels
            val h = if (height > 0) height else resources.displayMetrics.heightPixels
            // Clamped to plus or minus 900 so the focus square, 100 on each side, always stays
            // inside the -1000..1000 range.
            val cx = (y / h * 2000 - 1000).toInt().coerceIn(-900, 900)
            val cy = (1000 - x / w * 2000).toInt().coerceIn(-900, 900)
            val parameters = camera.parameters
            // Cameras without focus areas skip this step and still run a plain autofocus.
            if (parameters.maxNumFocusAreas > 0) {
                // One area only, so its weight competes with nothing.
                parameters.focusAreas = listOf(Camera.Area(Rect(cx - 100, cy - 100, cx + 100, cy + 100), 1000))
                camera.parameters = parameters
            }
            // Cancels any focus still running so the new one starts from this area.
            camera.cancelAutoFocus()
            camera.autoFocus(autoFocusCallback)
        } catch (e: RuntimeException) {
            // 预览未开始时对焦会失败，此时按对焦失败回调，免得页面一直处于对焦中
            Log.e("OverCameraView", " e := ${e.message}")
            // The page still gets its callback, with false, so it can leave the focusing state.
            autoFocusCallback.onAutoFocus(false, camera)
        }
    }

    fun setFoucuing(isFoucuing: Boolean) {
        mIsFoucuing = isFoucuing
        invalidate()
    }

    /***
     * 不再绘制对焦框
     */
    fun disDrawTouchFocusRect() {
        mTouchFocusRect = null
        invalidate()
    }

    /**
     * Nothing is drawn when no square is stored or focusing is off.
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val rect = mTouchFocusRect ?: return
        if (mIsFoucuing) {
            canvas.drawRect(rect, mPaint)
        }
    }
}
