/*
 * Options for an image-picking request; every field is nullable and defaults to 0 or false.
 */
package com.brivitro.framework.webapp.zt.api.bean.request

data class ChooseImagesBean(
    // 图片来源
    var sourceType: Int? = 0,
    // 单多选
    var maxSelectCount: Int? = 0,
    // 宫格排版
    var rowCount: Int? = 0,
    // 类型选择
    var assetType: Int? = 0,
    // 预览图片
    var canPreviewImage: Boolean? = false,
    // 是否支持原图
    var showGetOriginalImage: Boolean? = false
)
