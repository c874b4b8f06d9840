/*
 * Accepts a URL string when Android's WEB_URL pattern matches the whole string or
 * URLUtil.isValidUrl accepts it.
 */
package com.brivitro.framework.webapp.util;

import android.util.Patterns;
import android.webkit.URLUtil;

public class WebUtil {

    /**
     * 判断是否是有效链接
     */
    public static boolean isValidUrl(String url){
        if (Patterns.WEB_URL.matcher(url).matches() || URLUtil.isValidUrl(url)) {
            return true;
        }
        return false;
    }
}
