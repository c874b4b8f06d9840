package com.syderia.zcamera.sdk

/**
 * Picks the screen opened by openWatermarkCamera and the drawing path in createWatermarkImage.
 */
enum class WatermarkType {
    NORMAL_MODEL,//普通水印
    FULL_MODEL,//全屏水印
}
