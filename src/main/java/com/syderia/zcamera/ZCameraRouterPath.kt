/*
 * Holds the router page addresses the SDK opens: the burst camera page, the normal watermark
 * camera page and the full-screen watermark page.
 */
package com.syderia.zcamera

internal object ZCameraRouterPath {
    const val seriesCamera = "https://h5.m.router.example/series/camera/index.html" //连拍相机
    const val cameraWaterMark = "https://h5.m.router.example/watermark/camera/index.html" //相机水印
    const val watermarkFull = "https://h5.m.router.example/watermark/full/index.html" //全屏水印
}
