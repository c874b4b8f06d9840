/*
 * Bridge call that runs an HTTP request for the page with OkHttp and returns the response text. It
 * checks the url, builds the request from the method, headers and data, sets an optional call
 * timeout, and then runs the call asynchronously. Both success and failure reach the callback on
 * the main thread.
 */
package com.brivitro.framework.webapp.zt.api

import android.content.Context
import android.text.TextUtils
import com.brivitro.framework.tools.UiThreadUtil
import com.brivitro.framework.webapp.zt.JSBridgeHandler
import com.brivitro.framework.webapp.zt.JsBridgeCallback
import com.brivitro.framework.webapp.zt.api.bean.request.RequestBean
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Headers.Companion.toHeaders
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import java.io.IOException
import java.util.concurrent.TimeUnit

/**
 * 代理页面的网络请求 {url, data, headers, method, timeout(毫秒)} → 响应内容
 */
class Request : JSBridgeHandler<RequestBean?, String>() {

    override fun onHandler(context: Context, request: RequestBean?, callback: JsBridgeCallback<String>) {
        if (TextUtils.isEmpty(request?.url)) {
            callback.onFail("1004", "参数解析异常")
            return
        }
        // A missing method means GET, and the name is upper-cased so "post" and "POST" behave
        // alike. OkHttp rejects a body on GET and HEAD and requires one for POST, PUT and PATCH,
        // so the other methods get the data or an empty body. The Content-Type lookup is an exact
        // map key, so a lowercase "content-type" header leaves the body typed as JSON.
        val method = request!!.method?.uppercase() ?: "GET"
        // GET/HEAD 不带请求体
        val body = if (method == "GET" || method == "HEAD") null else (request.data ?: "")
            .toRequestBody((request.headers?.get("Content-Type") ?: "application/json; charset=utf-8").toMediaTypeOrNull())
        val httpRequest = okhttp3.Request.Builder()
            .url(request.url!!)
            .headers((request.headers ?: emptyMap()).toHeaders())
            .method(method, body)
            .build()
        val builder = OkHttpClient.Builder()
        // A missing, zero or negative timeout leaves OkHttp's call timeout unset, so the call has
        // no overall limit; a value of 5000 caps the whole call at five seconds.
        if ((request.timeout ?: 0) > 0) {
            builder.callTimeout(request.timeout!!.toLong(), TimeUnit.MILLISECONDS)
        }
        // 结果回到主线程再回传页面
        builder.build().newCall(httpRequest).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                UiThreadUtil.runOnUiThread { callback.onFail("1005", e.message ?: "网络请求失败") }
            }

            override fun onResponse(call: Call, response: Response) {
                val code = response.code
                val message = response.message
                // The body is read on OkHttp's worker thread and the response is closed before
                // switching threads, so the main thread only receives plain values.
                val content = response.body?.string()
                response.close()
                UiThreadUtil.runOnUiThread {
                    // Only 2xx counts as success; a 404, for example, fails with code "404" and
                    // the response's status text.
                    if (code in 200..299) callback.onSuccess(content) else callback.onFail(code.toString(), message)
                }
            }
        })
    }

    override fun getName(): String {
        return "request"
    }

}
