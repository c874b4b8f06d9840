/*
 * Holds the shared state and entry points for the camera and watermark feature. Callers set
 * waterInfo and addressAdapter, call onInit once for the storage root, then open a camera page
 * that later reports through callback or seriesCallback; each open call replaces the stored
 * callback. Watermarking inflates R.layout.zcamera_mark_layout, fills its address, time and name
 * texts from waterInfo, renders it to a bitmap with WaterMaskUtil and draws it onto the decoded
 * photo at a corner. Full-screen mode is handed to a WaterMaskUtil screenshot routine instead.
 * cropBitmap is a standalone helper that trims dp-sized bands from a bitmap.
 */
package com.syderia.zcamera.sdk

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import android.graphics.RectF
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.syderia.zcamera.R
import com.syderia.zcamera.ZCameraRouterPath
import com.syderia.zcamera.ui.ZCameraWatermarkActivity
import com.syderia.zcamera.utils.WaterMaskUtil
import com.brivitro.framework.tools.FileUtil
import com.brivitro.router.ZRouter
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date

/***
 * 相机工具类，支持图片，拍照水印，以及水印配置
 */
object ZCameraSDK {

    /**
     * Single shared slot for the watermark camera result: a file path plus an optional bitmap.
     * ZCameraActivity passes a null bitmap and clears this slot on destroy.
     */
    var callback: ((path: String, bitmap: Bitmap?) -> Unit)? = null
    /**
     * Receives the list of paths from the burst camera page and is replaced by each
     * openSeriesCamera call.
     */
    var seriesCallback: ((pathList: MutableList<String>) -> Unit)? = null

    /**
     * Shared watermark configuration. Its type picks the camera page, and its position, texts,
     * size and color drive the drawn mark.
     */
    var waterInfo = ZCameraWaterInfo()
    private var rootPath = ""
    fun getRootPath() = rootPath
    var addressAdapter: IZCameraAddressAdapter? = null
    /**
     * Must run before any capture, since ZCameraActivity builds and deletes files under rootPath.
     * Files land in a ZCamera folder inside the app-specific external files directory.
     */
    fun onInit(context: Application) {
        rootPath = context.getExternalFilesDir(null).toString() + "/ZCamera"
    }

    var isLeftTop = true


    /***
     * 打开连拍相机
     *
     * @param maxCount 照片张数
     * @param callback 回调
     */
    fun openSeriesCamera(
        maxCount: Int,
        callback: ((pathList: MutableList<String>) -> Unit)?
    ) {
        seriesCallback = callback
        // The count travels as a query parameter, so maxCount 9 opens the burst page address with
        // "?maxCount=9" appended.
        ZRouter.open("${ZCameraRouterPath.seriesCamera}?maxCount=${maxCount}")
    }

    /***
     * 打开带x且创建图片的相机 使用新框架router
     *
     * @param callback 回调文件的path和bitmap
     */
    fun openWatermarkCamera(callback: ((path: String, bitmap: Bitmap?) -> Unit)?) {
        ZCameraSDK.callback = callback
        // FULL_MODEL goes to the full-screen watermark page; any other type goes to the normal
        // watermark camera page.
        if (waterInfo.type == WatermarkType.FULL_MODEL) {
            ZRouter.open(ZCameraRouterPath.watermarkFull)
        } else {
            ZRouter.open(ZCameraRouterPath.cameraWaterMark)
        }
    }

    /***
     * 打开带x且创建图片的相机 使用原生相机启动
     *
     * @param context 启动页面   需要SDK初始化调用初始化接口
     * @param callback 回调文件的path和bitmap
     */
    fun openWatermarkCamera(context: Activity, callback: ((path: String, bitmap: Bitmap?) -> Unit)?) {
        ZCameraSDK.callback = callback
        // Same choice as the router overload, but activities are started directly. FULL_MODEL uses
        // ZCameraActivity, which shoots with the system camera; other types use
        // ZCameraWatermarkActivity.
        if (waterInfo.type == WatermarkType.FULL_MODEL) {
            context.startActivity(Intent(context, ZCameraActivity::class.java))//全屏水印
        } else {
            context.startActivity(Intent(context, ZCameraWatermarkActivity::class.java))//普通水印
        }
    }

    /***
     * 获取水印截图
     * @param path  需要加水印图片的路径
     * @param context 可选参数  需要SDK初始化调用初始化接口
     * @param waterInfo 可选参数  需要SDK初始化调用初始化接口
     */
    fun createWaterMaskBitmap(
        path: String?,
        context: Context?,
        waterInfo: ZCameraWaterInfo? = null
    ): Bitmap? {
        // Returns null without decoding when the path is empty, context or waterInfo is absent,
        // the name lacks a listed image suffix, or the file is empty or missing (File.length gives
        // 0 then). Because waterInfo defaults to null, callers must pass it explicitly.
        if (path.isNullOrEmpty() || context == null || waterInfo == null || !isImage(path) || File(
                path
            ).length() <= 0
        ) {
            return null
        }
        //开始加载图片内容
        val opt = BitmapFactory.Options()
        // With inJustDecodeBounds false, the full pixel data is decoded at original size rather
        // than just the dimensions.
        opt.inJustDecodeBounds = false
        val bigBitmap = BitmapFactory.decodeFile(path, opt) ?: return null
        val layout =
            LayoutInflater.from(context).inflate(R.layout.zcamera_mark_layout, null)
        setWaterMaskContext(layout, waterInfo)
        val waterMarkViewBitmap = WaterMaskUtil.convertViewToBitmap(layout) ?: return null
        // Always places the mark at the bottom left with zero offsets, whatever waterInfo.positon
        // holds, and returns the composite without writing it to disk.
        return WaterMaskUtil.createWaterMaskLeftBottom(
            context,
            bigBitmap,
            waterMarkViewBitmap,
            0,
            0
        )
    }

    /***
     * 截取带有普通水印的静态图片
     * @param path  需要加水印图片的路径
     * @param context 应用的上下文环境
     * @param waterInfo 水印信息配置  必传参数
     *
     * @return path 返回内容成功返回原图片的path,失败返回null
     */
    fun createNormalWaterImage(
        path: String?,
        context: Context?,
        waterInfo: ZCameraWaterInfo
    ): String? {
        return WaterMaskUtil.createWaterMaskScreenshotImage(path, context, waterInfo)
    }

    /***
     * 截取带有水印的静态图片实际保存的地址和图片为上次调用此方法的content同源
     * @param path  需要加水印图片的路径
     * @param context 应用的上下文环境
     * @param waterInfo 水印信息配置  必传参数
     *
     * @return path 返回内容成功返回原图片的path,失败返回null
     */
    fun createWatermarkImage(
        path: String?,
        context: Context?,
        waterInfo: ZCameraWaterInfo
    ): String? {
        // NORMAL_MODEL overwrites the photo with a corner mark via createWaterMaskImage;
        // FULL_MODEL hands off to the screenshot-based WaterMaskUtil path.
        return if (waterInfo.type == WatermarkType.NORMAL_MODEL) {
            createWaterMaskImage(path, context, waterInfo)
        } else {
            WaterMaskUtil.createWaterMaskScreenshotImage(path, context, waterInfo)
        }
    }


    /**
     * Case-sensitive suffix test: "a.jpg" passes, while "a.JPG" and "a.webp" fail, and a failure
     * makes the watermark functions return null.
     */
    fun isImage(filePath: String): Boolean = filePath.endsWith(".jpg") ||
            filePath.endsWith(".png") ||
            filePath.endsWith(".jpeg") ||
            filePath.endsWith(".bmp") ||
            filePath.endsWith(".gif")


    /***
     * 截取带有水印的静态图片实际保存的地址和图片为上次调用此方法的content同源
     * @param path  需要加水印图片的路径
     * @param context 应用的上下文环境
     * @param waterInfo 水印信息配置  必传参数
     *
     * @return path 返回内容成功返回原图片的path,失败返回null
     */
    private fun createWaterMaskImage(
        path: String?,
        context: Context?,
        waterInfo: ZCameraWaterInfo
    ): String? {
        // Same guards as createWaterMaskBitmap except waterInfo, which is non-null here. Any
        // failure returns null, so the caller gets no file.
        if (path.isNullOrEmpty() || context == null || !isImage(path) || File(path).length() <= 0) {
            return null
        }
        //开始加载图片内容
        val opt = BitmapFactory.Options()
        opt.inJustDecodeBounds = false
        val bigBitmap = BitmapFactory.decodeFile(path, opt) ?: return null
        val layout =
            LayoutInflater.from(context).inflate(R.layout.zcamera_mark_layout, null)
        setWaterMaskContext(layout, waterInfo)
        // If the mark view can't be rendered, the untouched original path is returned, so a
        // non-null result does not prove a mark was drawn.
        val waterMarkViewBitmap = WaterMaskUtil.convertViewToBitmap(layout) ?: return path
        // RIGHT_BOTTOM falls to the else branch, and all four corners use zero offsets.
        val bitmap = when (waterInfo.positon) {
            WatermarkPosition.LEFT_TOP -> {
                WaterMaskUtil.createWaterMaskLeftTop(
                    context,
                    bigBitmap,
                    waterMarkViewBitmap,
                    0,
                    0
                )
            }

            WatermarkPosition.LEFT_BOTTOM -> {
                WaterMaskUtil.createWaterMaskLeftBottom(
                    context,
                    bigBitmap,
                    waterMarkViewBitmap,
                    0,
                    0
                )
            }

            WatermarkPosition.RIGHT_TOP -> {
                WaterMaskUtil.createWaterMaskRightTop(
                    context,
                    bigBitmap,
                    waterMarkViewBitmap,
                    0,
                    0
                )
            }

            else -> {
                WaterMaskUtil.createWaterMaskRightBottom(
                    context,
                    bigBitmap,
                    waterMarkViewBitmap,
                    0,
                    0
                )
            }
        }
        // Writes the composite over the source file, so the returned path is the input path, now
        // holding the marked image.
        FileUtil.bitmap2file(bitmap, path)
        return path
    }

    /***
     * 水印内容层设置
     */
    private fun setWaterMaskContext(layout: View, waterInfo: ZCameraWaterInfo) {
        // The !! assertions require the inflated layout to contain tv_address, tv_sj and tv_name;
        // a missing id throws.
        val addressLay = layout.findViewById<TextView>(R.id.tv_address)!! //地址layout
        val sjLay: TextView = layout.findViewById<TextView>(R.id.tv_sj)!! // 时间
        val nameLay: TextView = layout.findViewById<TextView>(R.id.tv_name)!! // 姓名
        // With showLocation on, the text comes from addressAdapter. With no adapter set, the view
        // gets null, which TextView shows as empty.
        addressLay.text = if (waterInfo.showLocation) {
            addressAdapter?.address
        } else {
            ""
        }
        sjLay.text = if (waterInfo.showDate) {
            getTime()
        } else {
            ""
        }
        // The name line is always set from markText and has no show flag.
        nameLay.text = waterInfo.markText
        // A textSize set this way is in sp, so one size value scales all three lines with the
        // user's font setting.
        addressLay.textSize = waterInfo.size
        sjLay.textSize = waterInfo.size
        nameLay.textSize = waterInfo.size
        // Color.parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB" and throws
        // IllegalArgumentException for anything else, which aborts the whole watermark call.
        sjLay.setTextColor( Color.parseColor(waterInfo.color))
        nameLay.setTextColor(Color.parseColor( waterInfo.color))
        addressLay.setTextColor(Color.parseColor(waterInfo.color))
    }

    /***
     * 获取当前时间
     */
    private fun getTime(): String {
        // Uses the device's default locale and time zone. The pattern gives a dot-separated year,
        // month and day, then a 24-hour time with seconds.
        val format = SimpleDateFormat("yyyy.MM.dd HH:mm:ss")
        return format.format(Date())
    }

    fun cropBitmap(
        resources: Resources,
        originalBitmap: Bitmap?,
        topDp: Int,
        bottomDp: Int
    ): Bitmap? {
        if (originalBitmap == null) return null
        val density = resources.displayMetrics.density
        // Adding 0.5 before truncating rounds to the nearest pixel: 10 dp at density 3.0 gives
        // 30.5, truncated to 30, and 7 dp at density 1.5 gives 11.0, so 11.
        val topPx = (topDp * density + 0.5f).toInt() // 转换为像素
        val bottomPx = (bottomDp * density + 0.5f).toInt() // 转换为像素

        val originalWidth = originalBitmap.width
        val originalHeight = originalBitmap.height

        // Example: a 1080x2000 bitmap with topPx 30 and bottomPx 60 yields 1080x1910. The two
        // bands together must stay below the height, since createBitmap rejects a height of zero
        // or less.
        val newHeight = originalHeight - topPx - bottomPx
        // The source must report a config; it is reused so the copy keeps the same pixel format.
        val croppedBitmap = Bitmap.createBitmap(
            originalWidth,
            newHeight,
            originalBitmap.config!!
        )

        val canvas = Canvas(croppedBitmap)
        // Source and destination rectangles are the same size, so the rows between the bands are
        // copied without scaling.
        val srcRect = Rect(0, topPx, originalWidth, originalHeight - bottomPx)
        val destRect = RectF(0f, 0f, originalWidth.toFloat(), newHeight.toFloat())

        canvas.drawBitmap(originalBitmap, srcRect, destRect, null)
        return croppedBitmap
    }


}
