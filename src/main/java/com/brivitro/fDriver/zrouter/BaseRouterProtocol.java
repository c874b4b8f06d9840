/*
 * Gives router protocol handlers one way to read a request parameter, looking first in the string
 * params map and then in nativeParams.
 */
package com.brivitro.fDriver.zrouter;

import com.brivitro.fDriver.util.EncodeUtil;
import com.brivitro.router.RouterRequest;

public abstract class BaseRouterProtocol {
    /**
     * Defaults to an empty string and passes the result through EncodeUtil.decode; the
     * three-argument form does no decoding.
     */
    protected String getParam(RouterRequest routerRequest, String key) {
        return EncodeUtil.decode(getParam(routerRequest, key, ""));
    }

    protected String getParam(RouterRequest routerRequest, String key, String defaultValue) {
        if (routerRequest.params != null && routerRequest.params.containsKey(key)) {
            return routerRequest.params.get(key);
        }
        // Reached only when params lacks the key; a non-String native value becomes text with
        // String.valueOf, so null turns into "null".
        if (routerRequest.nativeParams != null && routerRequest.nativeParams.containsKey(key)) {
            Object obj = routerRequest.nativeParams.get(key);
            if (obj instanceof String) {
                return (String) obj;
            }
            return String.valueOf(obj);
        }
        return defaultValue;
    }
}
