/*
 * Decodes percent-encoded url text, logging bad input instead of throwing.
 */
package com.brivitro.router.util;

import android.text.TextUtils;
import android.util.Log;

import com.brivitro.router.log.IRouterLogger;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class UrlUtils {

    /**
     * UTF-8 url decoding. Null or empty input, and input that cannot be decoded, are returned as
     * they are.
     */
    public static String urlDecoder(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        try {
            // Also turns '+' into a space. A stray '%', as in '50%', throws
            // IllegalArgumentException, and the text is then returned unchanged.
            return URLDecoder.decode(url, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            Log.e(IRouterLogger.defaultTag, "URLDecoder", e);
        }
        return url;
    }
}
