/*
 * Null-safe UTF-8 URL encoding and decoding; failures are logged through ZMASManager.logger and
 * the input is returned unchanged.
 */
package com.brivitro.framework.zmas.base.util;

import android.text.TextUtils;

import com.brivitro.framework.zmas.manager.ZMASManager;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

public class UrlUtils {
    public static String urlEncode(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        try {
            // Form encoding: a space becomes "+" and "/" becomes "%2F".
            return URLEncoder.encode(url, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            ZMASManager.logger.error("URLEncode", e);
        }
        return url;
    }


    public static String urlDecoder(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        try {
            // A malformed percent escape throws IllegalArgumentException, which is caught so the
            // raw input is returned.
            return URLDecoder.decode(url, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            ZMASManager.logger.error("URLDecoder", e);
        }
        return url;
    }
}
