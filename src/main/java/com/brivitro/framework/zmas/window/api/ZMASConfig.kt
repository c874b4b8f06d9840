/*
 * Looks up a config value through ZMASPackage.getValue, using the request's appKey, key and
 * defaultValue params, and wraps it in a map under "value". getConfig returns that map directly,
 * while asyncGetConfig hands it to the callback.
 */
package com.brivitro.framework.zmas.window.api

import com.brivitro.framework.zmas.ZMASPackage
import com.brivitro.framework.zmas.window.ZMASWindowApiCallBack
import com.brivitro.framework.zmas.window.request.ZMASWindowRequest

class ZMASConfig {
    fun getConfig(windowRequest: ZMASWindowRequest<HashMap<String, String>>): Map<String, Any> {
        val result = HashMap<String, Any>()
        // A missing param becomes an empty string, so getValue always gets three non-null
        // arguments.
        result["value"] = ZMASPackage.getValue(windowRequest.params["appKey"] ?: "", windowRequest.params["key"] ?: "", windowRequest.params["defaultValue"] ?: "")
        return result
    }

    fun asyncGetConfig(windowRequest: ZMASWindowRequest<HashMap<String, String>>, apiCallBack: ZMASWindowApiCallBack<Any>?) {
        val result = HashMap<String, Any>()
        result["value"] = ZMASPackage.getValue(windowRequest.params["appKey"] ?: "", windowRequest.params["key"] ?: "", windowRequest.params["defaultValue"] ?: "")
        // With a null callback the lookup still runs, but its result is dropped.
        apiCallBack?.onCall(result)
    }
}
