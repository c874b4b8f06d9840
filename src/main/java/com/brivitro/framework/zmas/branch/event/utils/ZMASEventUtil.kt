/*
 * Forwards info and error messages to the event adapter held by ZTraceHelper, and parses a JSON
 * object string into a string-keyed HashMap with Gson.
 */
package com.brivitro.framework.zmas.branch.event.utils

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.brivitro.framework.zmas.branch.event.ZTraceHelper

object ZMASEventUtil {

    fun logI(msg: String?) {
        ZTraceHelper.eventAdapter.logI(msg)
    }

    fun logE(msg: String?) {
        ZTraceHelper.eventAdapter.logE(msg)
    }

    /**
     * Null or empty input returns null without calling Gson.
     */
    fun jsonToHashMap(jsonString: String?): HashMap<String, Any>? {
        if (jsonString.isNullOrEmpty()) return null
        return try {
            val gson = Gson()
            val type = object : TypeToken<HashMap<String, Any>>() {}.type
            gson.fromJson(jsonString, type)
        } catch (e: Exception) {
            // On a parse failure the error is logged and null is returned.
            logE("jsonToHashMap error: ${e.message}")
            null
        }
    }
}
