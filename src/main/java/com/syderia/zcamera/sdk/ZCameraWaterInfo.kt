/*
 * Mutable holder for watermark settings: which parts to show, their texts, font sizes, image path,
 * colour string, type and position; only the type is fixed after construction.
 */
package com.syderia.zcamera.sdk

class ZCameraWaterInfo(
    var showLocation: Boolean = true,
    var showDate: Boolean = true,
    var showFullName: Boolean =  true,
    var markText: String = "",
    var address:String = "",
    var trueName:String = "",
    var size:Float = 35.0f,
    var locationSize :Float = 14.0f,
    var imagePath:String = "",
    var color:String = "#FFFFFF",
    val type:WatermarkType = WatermarkType.NORMAL_MODEL,
    var positon: WatermarkPosition = WatermarkPosition.LEFT_BOTTOM
)
