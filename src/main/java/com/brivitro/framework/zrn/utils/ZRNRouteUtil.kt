/*
 * Builds and inspects URLs for loading bundles. A standard route wraps an encoded download URL as
 * the url parameter after standardUrlPrefix. createDownloadUrl tags a download URL with _type=diff
 * and optional appKey, version and md5 values, and isDebugMode reads a route back to tell whether
 * it carries such a tagged URL. Other helpers form asset URLs, take the app key from
 * appKeyUrlPrefix paths, read or add query parameters, and parse numbers and booleans leniently.
 * Query lookups go through android.net.Uri and apply only to http and https URLs.
 */
package com.brivitro.framework.zrn.utils

import android.net.Uri
import android.text.TextUtils

import com.brivitro.framework.tools.Util

import java.net.URLEncoder

object ZRNRouteUtil {

    const val standardUrlPrefix = "https://portal.example/rn/index.htm?url="
    const val appKeyUrlPrefix = "https://bundles.example/"

    /**
     * 生成标准化的RN路由
     */
    fun createStandardRouteUrl(downloadUrl: String, query: String? = null): String {
        val prefixBuilder = StringBuilder()
        prefixBuilder.append(standardUrlPrefix).append(encodeUrl(downloadUrl))
        return if (query.isNullOrEmpty()) prefixBuilder.toString() else "$prefixBuilder&$query"
    }

    /**
     * 构造完整的下载URL
     */
    fun createDownloadUrl(downloadUrl: String?, appKey: String?, version: String?, md5: String? = null): String? {
        // 生成完整的下载地址URL
        if (!isHttpUrl(downloadUrl)) {
            return null
        }
        // Values are URL-encoded by encodeUrl and encoded again by the builder, so
        // getQueryParameter on the result yields the once-encoded form.
        val uriBuilder = Uri.parse(downloadUrl).buildUpon()
        uriBuilder.appendQueryParameter("_type", "diff")
        if (!appKey.isNullOrEmpty()) {
            uriBuilder.appendQueryParameter("appKey", encodeUrl(appKey))
        }
        if (!version.isNullOrEmpty()) {
            uriBuilder.appendQueryParameter("version", encodeUrl(version))
        }
        if (!md5.isNullOrEmpty()) {
            uriBuilder.appendQueryParameter("md5", encodeUrl(md5))
        }
        return uriBuilder.build().toString()
    }

    /**
     * RN路由是否是调试模式
     */
    fun isDebugMode(standardRouteUrl: String?): Boolean {
        // A URL with neither route prefix, such as a local bundle address, counts as debug.
        if (!isRouteUrl(standardRouteUrl)) {
            return true // 非路由路径，当前是debug模式;
        }
        // getQueryParameter decodes the value, so this returns the plain download URL.
        val downloadUrl = getQueryParameter(standardRouteUrl, "url")
        if (!isHttpUrl(downloadUrl)) {
            // An appKeyUrlPrefix route usually has no url parameter, so the lookup gives null and
            // this branch returns false.
            return false // 路由路径中，携带的地址不是HTTP地址，当前不是debug模式
        }
        // 判断完整的下载地址是否携带 _type 参数，如果携带了，认为不是debug模式
        return getQueryParameter(downloadUrl, "_type") == null
    }

    /**
     * 对URL编码
     */
    fun encodeUrl(data: String?): String {
        // Null becomes an empty string, and URLEncoder turns spaces into "+"; if encoding throws,
        // the raw text is returned.
        return if (data != null) {
            try {
                URLEncoder.encode(data, "UTF-8")
            } catch (e: Exception) {
                e.printStackTrace()
                data
            }
        } else {
            ""
        }
    }

    fun isHttpUrl(url: String?): Boolean {
        if (url.isNullOrEmpty()) {
            return false
        }
        return url.startsWith("http://") || url.startsWith("https://")
    }

    fun isRouteUrl(url: String?): Boolean {
        if (url.isNullOrEmpty()) {
            return false
        }
        // Matches either prefix, so both standard routes and app-key routes count as routes.
        return url.startsWith(standardUrlPrefix) || url.startsWith(appKeyUrlPrefix)
    }

    fun getAssetUrl(assetURL: String): String {
        // 返回assets资源的加载地址
        return if (!assetURL.startsWith("assets://")) "assets://$assetURL" else assetURL
    }

    fun isAssetUrlExist(appKey: String) = try {
        val application = Util.getApplication()
        // Only entry names directly under the assets "rn" folder are listed, and the app key must
        // equal one of them exactly; any failure gives false.
        val assetFiles = application.resources?.assets?.list("rn")
        assetFiles?.contains(appKey) ?: false
    } catch (ex: Throwable) {
        ex.printStackTrace()
        false
    }

    fun getAppKey(url: String?): String? {
        if (url.isNullOrEmpty()) {
            return null
        }
        if (!url.startsWith(appKeyUrlPrefix)) {
            return null
        }
        return try {
            val uri = Uri.parse(url)
            val path = uri.path
            if (path.isNullOrEmpty()) {
                return null
            }
            val index = path.indexOf("/", startIndex = 1)
            path.substring(1, index)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    fun getRealUrl(url: String?): String? {
        var resultUrl = url
        if (url != null) {
            // Everything from the first "?" onward is dropped; null stays null.
            if (url.contains("?")) {
                resultUrl = url.substring(0, url.indexOf("?"))
            }
        }
        return resultUrl
    }

    fun getQueryParameter(url: String?, key: String): String? {
        // Non-http input gives null, and a key that is absent from the query also gives null.
        if (!isHttpUrl(url)) {
            return null
        }
        val urlUri = Uri.parse(url)
        return urlUri.getQueryParameter(key)
    }

    /**
     * 添加 Query 参数
     */
    fun addQueryParameter(url: String, queryMap: Map<String, Any>?): String {
        if (queryMap.isNullOrEmpty()) {
            return url
        }
        // Non-http URLs are returned unchanged, even when queryMap has entries.
        if (!isHttpUrl(url)) {
            return url
        }
        val builder = Uri.parse(url).buildUpon()
        queryMap.keys.forEach {
            val value = queryMap[it]
            if (value != null) {
                // Keys with null values are skipped; other values are stringified and encoded once
                // by the builder.
                builder.appendQueryParameter(it, value.toString())
            }
        }
        return builder.build().toString()
    }

    /**
     * For example, "12" gives 12, while "1.5", "abc" or a number with surrounding spaces gives
     * defaultValue.
     */
    fun parseInt(string: String?, defaultValue: Int): Int {
        return if (string.isNullOrEmpty()) {
            defaultValue
        } else try {
            string.toInt()
        } catch (ex: Exception) {
            ex.printStackTrace()
            defaultValue
        }
    }

    /**
     * For example, "2.5" gives 2.5, and text that cannot be parsed gives defaultValue.
     */
    fun parseFloat(string: String?, defaultValue: Float): Float {
        return if (string.isNullOrEmpty()) {
            defaultValue
        } else try {
            string.toFloat()
        } catch (ex: Exception) {
            ex.printStackTrace()
            defaultValue
        }
    }

    fun parseBoolean(string: String?): Boolean {
        // Only the exact, case-sensitive strings "true", "yes" and "1" count as true, so "TRUE"
        // and null both give false.
        return TextUtils.equals(string, "true") || TextUtils.equals(string, "yes") || TextUtils.equals(string, "1")
    }

}
