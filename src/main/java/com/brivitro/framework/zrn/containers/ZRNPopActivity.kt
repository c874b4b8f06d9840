/*
 * Opens a ZRN page through the router with the default ZRN theme applied; newPath builds the route
 * string that targets this activity.
 */
package com.brivitro.framework.zrn.containers

import android.os.Bundle

import com.brivitro.framework.zrn.R
import com.brivitro.framework.zrn.bean.OpenOption
import com.brivitro.framework.zrn.utils.AndroidVersion26Workaround
import com.brivitro.framework.zrn.utils.ZRNRouteUtil
import com.brivitro.router.ZRouter

class ZRNPopActivity : ZRNActivity() {

    companion object {
        const val routePath = "https://com.brivitro.framework.zrn/zrnpopactivity"

        @JvmStatic
        fun newPath(url: String, openOption: OpenOption?): String {
            // The url and the JSON form of openOption are both encoded as query values; with a
            // null openOption, only the url parameter is added.
            return "$routePath?url=" + ZRNRouteUtil.encodeUrl(url) + if (openOption != null) {
                "&openOption=" + ZRNRouteUtil.encodeUrl(openOption.toJson())
            } else {
                ""
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // 解决 android 8.0 透明主题报错问题
        AndroidVersion26Workaround.fixOrientation26(this)
        // Runs before super.onCreate, so the workaround and the theme are in place before
        // ZRNActivity's own setup.
        ZRouter.theme(this, R.style.ZRN_AppTheme_Default)
        super.onCreate(savedInstanceState)
    }

}
