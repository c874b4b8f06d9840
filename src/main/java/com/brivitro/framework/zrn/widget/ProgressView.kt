/*
 * Draws a ring-shaped progress indicator: a full background circle, a colored arc sweeping
 * clockwise from the top in proportion to percent, and the percent as centered text. Each public
 * setter normalizes its input and calls postInvalidate, so onDraw picks up the change on the next
 * frame. onSizeChanged records the size that onDraw uses for center and radius. Color strings that
 * Color.parseColor rejects fall back to the companion defaults.
 */
package com.brivitro.framework.zrn.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

import com.brivitro.framework.tools.DisplayUtil

/**
 * 进度视图
 */
open class ProgressView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    companion object {
        // 默认边框背景色
        const val DEFAULT_STROKE_BACKGROUND_COLOR = "#f0f0f0"
        // 默认边框颜色
        const val DEFAULT_STROKE_COLOR = "#1890ff"
        // 默认字体颜色
        const val DEFAULT_COLOR = "#000000"
    }

    // 进度百分比
    var percent: Int = 0
        set(value) {
            // Clamps into 0..100, e.g. 150 becomes 100 and -5 becomes 0, so the sweep never
            // exceeds a full circle.
            field = when {
                value < 0 -> 0
                value > 100 -> 100
                else -> value
            }
            postInvalidate()
        }

    // 环形图/线形图，可选值：circle、line
    var shape: String = "line"
        set(value) {
            field = if (value != "line" && value != "circle") {
                "line"
            } else {
                value
            }
            postInvalidate()
        }

    // 边框颜色
    var strokeColor = DEFAULT_STROKE_COLOR
        set(value) {
            field = value
            postInvalidate()
        }

    // 背景颜色
    var strokeBackgroundColor = DEFAULT_STROKE_BACKGROUND_COLOR
        set(value) {
            field = value
            postInvalidate()
        }

    // 边框宽度 单位：dp
    var strokeWidth = 10
        set(value) {
            // Values below 1 reset to the default 10, not to 1; values above 20 are capped at 20.
            field = when {
                value < 1 -> 10
                value > 20 -> 20
                else -> value
            }
            postInvalidate()
        }

    // 边框形状，可选值：round、rect
    var strokeShape: String = "round"
        set(value) {
            field = when (value) {
                "round", "rect" -> value
                else -> "round"
            }
            postInvalidate()
        }

    // 字体颜色
    var color = DEFAULT_COLOR
        set(value) {
            field = value
            postInvalidate()
        }

    // 字体大小 单位：sp
    var fontSize = 13
        set(value) {
            field = value
            postInvalidate()
        }

    // View的大小
    private var mSize: IntArray = intArrayOf(0, 0)

    /**
     * Shared by drawCircle and drawProgress, each of which sets color, width and cap before
     * drawing; the progress arc is drawn second, so it paints on top.
     */
    private val paint = Paint().apply {
        isAntiAlias = true
        style = Paint.Style.STROKE
    }

    private val textPaint = Paint().apply {
        isAntiAlias = true
    }

    /**
     * The center uses both dimensions, while the radius uses only the width.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        mSize = intArrayOf(w, h)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // The center is computed with integer division, e.g. 201x100 gives (100, 50).
        val (x, y) = mSize[0] / 2 to mSize[1] / 2
        drawCircle(canvas, x, y)
        drawProgress(canvas, x, y)
        drawProgressText(canvas, x, y)
    }

    private fun drawCircle(canvas: Canvas, x: Int, y: Int) {
        paint.color = try {
            Color.parseColor(strokeBackgroundColor)
        } catch (e: Exception) {
            Color.parseColor(DEFAULT_STROKE_BACKGROUND_COLOR)
        }
        paint.strokeWidth = DisplayUtil.dp2px(strokeWidth.toFloat()).toFloat()
        paint.strokeCap = Paint.Cap.BUTT
        // The radius is half the width minus half the stroke, so the stroke's outer edge meets the
        // view edge; e.g. width 200 px and a 30 px stroke give 85, an oval from 15 to 185.
        val offset = (mSize[0] - paint.strokeWidth) / 2
        val oval = RectF(x - offset, y - offset, x + offset, y + offset)
        canvas.drawArc(oval, 0f, 360f, false, paint)
    }

    private fun drawProgress(canvas: Canvas, x: Int, y: Int) {
        paint.color = try {
            Color.parseColor(strokeColor)
        } catch (e: Exception) {
            Color.parseColor(DEFAULT_STROKE_COLOR)
        }
        paint.strokeWidth = DisplayUtil.dp2px(strokeWidth.toFloat()).toFloat()
        if (strokeShape == "round") {
            paint.strokeCap = Paint.Cap.ROUND
        } else {
            paint.strokeCap = Paint.Cap.BUTT
        }
        val offset = (mSize[0] - paint.strokeWidth) / 2
        val oval = RectF(x - offset, y - offset, x + offset, y + offset)
        // The arc starts at -90 degrees (12 o'clock) and sweeps clockwise; percent 25 gives 25 *
        // 360 / 100 = 90 degrees.
        canvas.drawArc(oval, -90f, (percent * 360f / 100), false, paint)
    }

    private fun drawProgressText(canvas: Canvas, x: Int, y: Int) {
        textPaint.color = try {
            Color.parseColor(color)
        } catch (e: Exception) {
            Color.parseColor(DEFAULT_COLOR)
        }
        textPaint.textSize = DisplayUtil.sp2px(fontSize.toFloat()).toFloat()
        val text = "$percent%"
        val textWidth = textPaint.measureText(text)
        // The left edge is shifted by half the measured width to center the text horizontally.
        // Adding half the text size to the baseline roughly centers it vertically.
        canvas.drawText(text, x - textWidth / 2, y + textPaint.textSize / 2, textPaint)
    }
}
