package com.syderia.zcamera.sdk

/**
 * Corner used by createWatermarkImage in normal mode; any unmatched value falls through to the
 * bottom-right branch.
 */
enum class WatermarkPosition {
    LEFT_TOP, //左上角
    LEFT_BOTTOM, //左下角
    RIGHT_TOP, //右上角
    RIGHT_BOTTOM, //右下角

}
