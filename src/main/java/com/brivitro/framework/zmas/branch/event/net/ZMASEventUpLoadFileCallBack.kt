/*
 * Treats any HTTP response with a 2xx status as true, without reading its body.
 */
package com.brivitro.framework.zmas.branch.event.net

import com.brivitro.framework.network.callback.Callback
import okhttp3.Response

abstract class ZMASEventUpLoadFileCallBack<T> : Callback<Boolean>() {

    override fun parseResponse(response: Response): Boolean {
        return response.isSuccessful
    }
}
