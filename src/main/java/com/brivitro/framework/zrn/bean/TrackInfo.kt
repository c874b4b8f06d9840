/*
 * Holds one tracking event for a React Native page: a type code plus url, module, version,
 * platform, elapsed time, a success flag and a reason. Each companion factory creates an instance,
 * sets the type and the given fields, and leaves the rest at their defaults. toMap then flattens
 * the fields into a map for reporting, and toString renders them for logs.
 */
package com.brivitro.framework.zrn.bean

import java.util.HashMap

class TrackInfo {

    companion object {
        // 打开页面
        const val TYPE_PAGE_VIEW = 1
        // 页面加载
        const val TYPE_PAGE_RENDER = 2
        // 加载成功
        const val TYPE_LOAD_SUCCESS = 3
        // 加载失败
        const val TYPE_LOAD_FAILED = 4

        fun pageView(url: String?, module: String?, version: String?): TrackInfo {
            return TrackInfo().apply {
                this.type = TYPE_PAGE_VIEW
                this.url = url
                this.module = module
                this.version = version
            }
        }

        fun pageRenderSuccess(url: String?, module: String?, version: String?): TrackInfo {
            return TrackInfo().apply {
                this.type = TYPE_PAGE_RENDER
                this.url = url
                this.module = module
                this.version = version
            }
        }

        /**
         * Uses the same TYPE_PAGE_RENDER code as pageRenderSuccess, so only success=false and the
         * reason tell a failed render apart from a successful one.
         */
        fun pageRenderFail(url: String?, module: String?, version: String?, reason: String?): TrackInfo {
            return TrackInfo().apply {
                this.type = TYPE_PAGE_RENDER
                this.url = url
                this.module = module
                this.version = version
                this.success = false
                this.reason = reason
            }
        }

        fun loadSuccess(url: String?, module: String?, version: String?): TrackInfo {
            return TrackInfo().apply {
                this.type = TYPE_LOAD_SUCCESS
                this.url = url
                this.module = module
                this.version = version
            }
        }

        fun loadFail(url: String?, module: String?, version: String?, reason: String?): TrackInfo {
            return TrackInfo().apply {
                this.type = TYPE_LOAD_FAILED
                this.url = url
                this.module = module
                this.version = version
                this.reason = reason
            }
        }
    }

    // 日志类型
    var type: Int = 0

    var url: String? = null

    var module: String? = null

    var version: String? = null

    /**
     * Stays "Android" unless a caller reassigns it; no factory changes it.
     */
    var platform: String = "Android"

    /**
     * No factory sets this, so it stays 0 unless the caller assigns a duration.
     */
    var elapsed_time = 0L

    var success = true

    var reason: String? = null

    override fun toString(): String {
        return "TrackInfo{" +
                "type='" + type + '\'' +
                ", url='" + url + '\'' +
                ", module='" + module + '\'' +
                ", version='" + version + '\'' +
                ", platform='" + platform + '\'' +
                ", elapsed_time='" + elapsed_time + '\'' +
                ", success='" + success + '\'' +
                ", reason='" + reason + '\'' +
                '}'
    }
    /**
     * Leaves out type. A null reason becomes an empty string, while a null url, module or version
     * stays null in the map.
     */
    fun toMap(): Map<String, Any?> {
        return HashMap<String, Any?>().apply {
            this["url"] = url
            this["module"] = module
            this["version"] = version
            this["platform"] = platform
            this["elapsed_time"] = elapsed_time
            this["success"] = success
            this["reason"] = reason ?: ""
        }
    }
}
