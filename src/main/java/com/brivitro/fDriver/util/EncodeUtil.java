package com.brivitro.fDriver.util;

import android.text.TextUtils;

import com.brivitro.router.util.UrlUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * UTF-8 url encoding of values carried in router urls.
 */
public class EncodeUtil {

    /**
     * Null or empty input is returned as it is.
     */
    public static String encode(String value) {
        if (TextUtils.isEmpty(value)) {
            return value;
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    /**
     * Null or empty input, and input that cannot be decoded, are returned as they are.
     */
    public static String decode(String value) {
        return UrlUtils.urlDecoder(value);
    }
}
