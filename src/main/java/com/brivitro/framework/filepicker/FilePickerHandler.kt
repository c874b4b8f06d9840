/*
 * Router handler that turns a routed request into a launch of the file picker screen. It stores
 * the caller's callback in FilePicker before building the intent, so the screen can find it, and
 * maps the multi-select flag onto the config.
 */
package com.brivitro.framework.filepicker

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.brivitro.router.RouterRequest
import com.brivitro.router.ZTPRouterProtocol
import com.brivitro.router.annotation.Router
import com.brivitro.router.util.BoolUtils

/**
 * 文件选择器路由：打开文件选择页面
 *
 * URL参数 allowsMultipleSelection 决定单选或多选；内置参数 selectCallback 接收选择结果。
 * FilePickerConfig has no fields for the URL's types and showFileExtensions, so they are not read.
 */
@Router(path = FilePickerHandler.PATH)
class FilePickerHandler : ZTPRouterProtocol {

    override fun onHandler(context: Context, routerRequest: RouterRequest) {
        // A missing or wrongly typed selectCallback leaves the shared callback null instead of
        // throwing, and it replaces any earlier callback.
        FilePicker.filePickerSelectCallback =
            routerRequest.nativeParams?.get("selectCallback") as? FilePickerSelectCallback

        val config = FilePickerConfig().apply {
            // Any value BoolUtils does not treat as true, including a missing parameter, gives
            // single selection.
            selectType = if (BoolUtils.isTrue(routerRequest.params?.get("allowsMultipleSelection"))) {
                FilePickerSelectType.MULTI
            } else {
                FilePickerSelectType.SINGLE
            }
        }
        val intent = FilePickerActivity.newIntent(context, config)
        // Starting an activity from a context that is not an activity requires a new task.
        if (context !is Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        context.startActivity(intent)
    }

    companion object {
        const val PATH = "https://picker.example/documentBrowser/index.html"
    }
}
