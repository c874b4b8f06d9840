/*
 * Asks for the external storage read permission, then opens the framework's multi-select photo
 * picker and returns the chosen paths to the page. A denied permission fails with code 1003. The
 * context is cast to Activity for both the permission request and the launch.
 */
package com.brivitro.framework.webapp.zt.api

import android.Manifest
import android.app.Activity
import android.content.Context
import com.brivitro.framework.PermissionManager
import com.brivitro.framework.photo.PhotoPicker
import com.brivitro.framework.photo.type.ImageSwitchType
import com.brivitro.framework.webapp.R
import com.brivitro.framework.webapp.zt.JSBridgeHandler
import com.brivitro.framework.webapp.zt.JsBridgeCallback
import com.brivitro.framework.webapp.zt.api.bean.request.ChooseImagesBean
import com.brivitro.framework.webapp.zt.api.bean.response.ChooseImagesResult
import com.brivitro.framework.webapp.zt.api.bean.response.ChooseImagesResult.Companion.ChooseImagesItem

/**
 * 批量选择相册图片（多选），通过框架的 PhotoPicker 选择后返回 {tempFilePaths: [{url, type}]}
 */
class ChooseImages : JSBridgeHandler<ChooseImagesBean?, ChooseImagesResult>() {

    override fun onHandler(context: Context, request: ChooseImagesBean?, callback: JsBridgeCallback<ChooseImagesResult>) {
        // A null request, from missing or empty JSON, becomes a default ChooseImagesBean, so every
        // option below takes its default.
        val info = request ?: ChooseImagesBean()
        val activity = context as Activity
        // 与 PhotoPicker.launch 申请同一权限，授权后 launch 内部的申请直接通过
        PermissionManager.getInstance().request(activity, { granted ->
            if (granted) {
                // PhotoPicker 为单例，清除上一次调用留下的配置
                PhotoPicker.getInstance().clear()
                PhotoPicker.getInstance()
                    .setSwitchType(ImageSwitchType.MULTI)
                    .setMaxCount(if ((info.maxSelectCount ?: 0) > 0) info.maxSelectCount!! else 9)
                    .setRowCount(if ((info.rowCount ?: 0) > 0) info.rowCount!! else 4)
                    .setCanPreView(info.canPreviewImage == true)
                    .setShowOriginalDrawing(info.showGetOriginalImage == true)
                    .setSelectResultCallBack { paths, _ ->
                        callback.onSuccess(ChooseImagesResult(paths.map { ChooseImagesItem(it, "image") }.toMutableList()))
                    }
                    .launch(activity)
            } else {
                callback.onFail("1003", context.getString(R.string.no_permission))
            }
        }, Manifest.permission.READ_EXTERNAL_STORAGE)
    }

    override fun getName(): String {
        return "chooseImages"
    }

}
