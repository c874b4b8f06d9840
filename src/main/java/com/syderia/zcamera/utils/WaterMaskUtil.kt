/*
 * Builds watermark bitmaps and burns them into photos. createWaterMaskScreenshotImage drives the
 * full path. It decodes the photo, fills the mark layout from ZCameraWaterInfo and measures it no
 * wider than the photo. drawView then turns the mark into a bitmap, a corner function places it,
 * and the result is written back over the same file. The corner functions only compute the
 * top-left offset. createWaterBitmap copies the photo into a new ARGB_8888 bitmap and draws the
 * mark on it, leaving both inputs untouched.
 */
package com.syderia.zcamera.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import com.syderia.zcamera.sdk.ZCameraSDK
import com.syderia.zcamera.sdk.ZCameraWaterInfo
import com.syderia.zcamera.sdk.WatermarkPosition
import com.syderia.zcamera.sdk.databinding.ZcameraMarkLayoutBinding
import com.syderia.zcamera.sdk.dp2px
import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date

/**
 * 水印图片工具：把水印布局截成图片，再画到照片的某个角上
 */
object WaterMaskUtil {

    /***
     * 把未显示的 View 按内容大小测量布局后画成图片，大小为 0 时返回 null
     */
    fun convertViewToBitmap(view: View): Bitmap? {
        // UNSPECIFIED in both directions lets the view take its natural content size, so the
        // layout's own content decides the bitmap size.
        view.measure(
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )
        return drawView(view, view.measuredWidth, view.measuredHeight)
    }

    private fun drawView(view: View, width: Int, height: Int): Bitmap? {
        if (width <= 0 || height <= 0) {
            return null
        }
        // A view that was never attached has no bounds and would draw nothing, so it must be laid
        // out before it is drawn.
        view.layout(0, 0, width, height)
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        return bitmap
    }

    /***
     * 水印画在左上角，paddingLeft、paddingTop 单位 dp
     */
    fun createWaterMaskLeftTop(
        context: Context, src: Bitmap, watermark: Bitmap, paddingLeft: Int, paddingTop: Int
    ): Bitmap {
        // Padding is converted from dp to pixels; the offsets count from the top and left edges.
        return createWaterBitmap(
            src, watermark,
            context.dp2px(paddingLeft.toFloat()),
            context.dp2px(paddingTop.toFloat())
        )
    }

    /***
     * 水印画在左下角，paddingLeft、paddingBottom 单位 dp
     */
    fun createWaterMaskLeftBottom(
        context: Context, src: Bitmap, watermark: Bitmap, paddingLeft: Int, paddingBottom: Int
    ): Bitmap {
        // The offset counts up from the bottom edge. Example: with a 1000 px high photo, a 120 px
        // mark and 10 dp converting to 20 px, top = 1000 - 120 - 20 = 860.
        return createWaterBitmap(
            src, watermark,
            context.dp2px(paddingLeft.toFloat()),
            src.height - watermark.height - context.dp2px(paddingBottom.toFloat())
        )
    }

    /***
     * 水印画在右上角，paddingRight、paddingTop 单位 dp
     */
    fun createWaterMaskRightTop(
        context: Context, src: Bitmap, watermark: Bitmap, paddingRight: Int, paddingTop: Int
    ): Bitmap {
        // Left is the photo width minus the mark width minus the right padding, so the mark's
        // right edge sits that far from the photo's edge.
        return createWaterBitmap(
            src, watermark,
            src.width - watermark.width - context.dp2px(paddingRight.toFloat()),
            context.dp2px(paddingTop.toFloat())
        )
    }

    /***
     * 水印画在右下角，paddingRight、paddingBottom 单位 dp
     */
    fun createWaterMaskRightBottom(
        context: Context, src: Bitmap, watermark: Bitmap, paddingRight: Int, paddingBottom: Int
    ): Bitmap {
        return createWaterBitmap(
            src, watermark,
            src.width - watermark.width - context.dp2px(paddingRight.toFloat()),
            src.height - watermark.height - context.dp2px(paddingBottom.toFloat())
        )
    }

    private fun createWaterBitmap(src: Bitmap, watermark: Bitmap, left: Int, top: Int): Bitmap {
        // A new bitmap, so src and watermark are neither changed nor recycled here; the caller
        // holds all three.
        val newBitmap = Bitmap.createBitmap(src.width, src.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(newBitmap)
        canvas.drawBitmap(src, 0f, 0f, null)
        canvas.drawBitmap(watermark, left.toFloat(), top.toFloat(), null)
        return newBitmap
    }

    /***
     * 按水印相机页面的样式（时间 | 日期、姓名，地址）生成水印，画到照片上并覆盖原文件
     *
     * @return 成功返回原图片的 path，失败返回 null
     */
    fun createWaterMaskScreenshotImage(
        path: String?,
        context: Context?,
        waterInfo: ZCameraWaterInfo
    ): String? {
        // Empty paths and non-images are rejected before decoding. File.length is 0 for a missing
        // file, so a bad path also returns null.
        if (path.isNullOrEmpty() || context == null || !ZCameraSDK.isImage(path) || File(path).length() <= 0) {
            return null
        }
        // decodeFile gives null for data it cannot decode, which also ends the call with null and
        // leaves the file as it is.
        val bigBitmap = BitmapFactory.decodeFile(path) ?: return null
        val mark = ZcameraMarkLayoutBinding.inflate(LayoutInflater.from(context))
        val now = Date()
        // A pattern without a locale uses the device's default locale and time zone.
        mark.tvSj.text = SimpleDateFormat("HH:mm").format(now)
        val date = SimpleDateFormat("yyyy-MM-dd").format(now)
        // Example: with showFullName the text is the date, a line break, then trueName; without
        // it, only the date.
        mark.tvName.text = if (waterInfo.showFullName) "$date\n${waterInfo.trueName}" else date
        mark.tvAddress.text = waterInfo.address
        mark.tvSj.visibility = if (waterInfo.showDate) View.VISIBLE else View.GONE
        // The separator follows the time's visibility, so no divider is left beside a hidden time.
        mark.tvLineCenter.visibility = mark.tvSj.visibility
        // The address is hidden when it is empty even if showLocation is set.
        mark.tvAddress.visibility =
            if (waterInfo.showLocation && waterInfo.address.isNotEmpty()) View.VISIBLE else View.GONE
        // setTextSize takes scaled pixels, so these sizes follow the user's font scale.
        mark.tvSj.textSize = waterInfo.size
        mark.tvAddress.textSize = waterInfo.locationSize
        if (waterInfo.color.isNotEmpty()) {
            // parseColor throws IllegalArgumentException on color text it cannot read; nothing
            // here catches it, so the exception reaches the caller.
            val color = Color.parseColor(waterInfo.color)
            mark.tvSj.setTextColor(color)
            mark.tvName.setTextColor(color)
            mark.tvAddress.setTextColor(color)
        }
        // 水印最宽不超过照片
        mark.root.measure(
            View.MeasureSpec.makeMeasureSpec(bigBitmap.width, View.MeasureSpec.AT_MOST),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )
        // A mark measured to zero width or height gives null, and the photo file is left
        // unchanged.
        val markBitmap =
            drawView(mark.root, mark.root.measuredWidth, mark.root.measuredHeight) ?: return null
        // Any position other than the three named corners falls through to the bottom right.
        val bitmap = when (waterInfo.positon) {
            // Padding 0 puts the mark flush against the chosen corner.
            WatermarkPosition.LEFT_TOP -> createWaterMaskLeftTop(context, bigBitmap, markBitmap, 0, 0)
            WatermarkPosition.LEFT_BOTTOM -> createWaterMaskLeftBottom(context, bigBitmap, markBitmap, 0, 0)
            WatermarkPosition.RIGHT_TOP -> createWaterMaskRightTop(context, bigBitmap, markBitmap, 0, 0)
            else -> createWaterMaskRightBottom(context, bigBitmap, markBitmap, 0, 0)
        }
        return try {
            // Overwrites the source file. The extension of path picks PNG or JPEG, so a .jpg photo
            // is re-encoded as JPEG at quality 100.
            FileUtil.saveBitmap2File(bitmap, path)
            path
        } catch (e: IOException) {
            e.printStackTrace()
            // Only IOException is caught; it becomes null after the stack trace is printed.
            null
        }
    }
}
