/*
 * Drops Glide's cached images, turns or flips a bitmap by drawing it through a Matrix into a new
 * bitmap, and loads a path into an ImageView with Glide; the methods share no state and need no
 * order.
 */
package com.syderia.zcamera.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Matrix
import android.widget.ImageView
import com.bumptech.glide.Glide

/**
 * 相机模块的图片处理与加载
 */
object ZCameraImageUtil {

    /**
     * 清掉 Glide 缓存：连拍的文件名每次从 1 开始，不清会显示上一次的旧图
     */
    fun clear(context: Context) {
        val glide = Glide.get(context.applicationContext)
        glide.clearMemory()
        // Glide clears its disk cache only off the main thread, so it runs on a new thread and may
        // still be running when clear returns; clearMemory stays on the calling thread.
        Thread { glide.clearDiskCache() }.start()
    }

    /**
     * 按角度顺时针旋转
     */
    fun rotateBitmap(bitmap: Bitmap, degrees: Float): Bitmap {
        val matrix = Matrix()
        matrix.postRotate(degrees)
        // The new bitmap takes the turned bounds, so 90 degrees makes a 400 x 300 source 300 x
        // 400.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
    }

    /**
     * 上下翻转
     */
    fun reverseBitmapVertically(bitmap: Bitmap): Bitmap {
        val matrix = Matrix()
        matrix.postScale(1f, -1f)
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
    }

    fun loadImage(context: Context, path: String, imageView: ImageView) {
        Glide.with(context).load(path).into(imageView)
    }
}
