/*
 * Sends URLs that ZRNRouteUtil recognizes to ZRN.open, along with the client's params and callback
 * method names. Returning true marks the URL handled; false leaves it to other routing.
 */
package com.brivitro.framework.zrn.zrouter

import com.brivitro.framework.zrn.ZRN
import com.brivitro.framework.zrn.ZRNLog
import com.brivitro.framework.zrn.utils.ZRNRouteUtil
import com.brivitro.router.GlobalRouterIntercept
import com.brivitro.router.ZRouterClient

class ZRNGlobalRouterIntercept: GlobalRouterIntercept {
    override fun onIntercept(url: String?, routerClient: ZRouterClient?): Boolean {
        if (url.isNullOrEmpty()) return false
        if (!ZRNRouteUtil.isRouteUrl(url)) return false
        ZRNLog.d("ZRNGlobalRouterIntercept, onIntercept called url=$url routerClient=$routerClient")
        // A null client yields an empty method list.
        val callBackMethods = routerClient?.getActivityCallBackMethods() ?: arrayOf<String>()
        ZRN.open(url, routerClient?.getParams(), methods = *callBackMethods)
        return true
    }
}
