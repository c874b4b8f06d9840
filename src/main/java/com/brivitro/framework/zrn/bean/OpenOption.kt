/*
 * Holds appearance flags for an RN page, defaulting to 0 and false. Builder fills a single
 * instance through chainable setters, and build returns that same instance, so setter calls made
 * after build still change it. toJson serializes every field through JsonUtil.
 */
package com.brivitro.framework.zrn.bean

import com.brivitro.framework.tools.JsonUtil

/**
 * RN 容器页面的外观选项，以 JSON 随路由传给容器
 */
class OpenOption {

    var titleBarBackgroundColor: Int = 0

    var immersiveStatusBar: Boolean = false

    var statusBarDarkMode: Boolean = false

    fun toJson(): String = JsonUtil.toJson(this)

    class Builder {
        private val option = OpenOption()

        fun titleBarBackgroundColor(color: Int) = apply { option.titleBarBackgroundColor = color }

        fun immersiveStatusBar(immersive: Boolean) = apply { option.immersiveStatusBar = immersive }

        fun setStatusBarDarkMode(darkMode: Boolean) = apply { option.statusBarDarkMode = darkMode }

        fun build() = option
    }
}
