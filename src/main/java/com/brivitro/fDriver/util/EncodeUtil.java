/*
 * URL-encodes and decodes values as UTF-8. Null becomes an empty string, and the input comes back
 * unchanged when conversion fails.
 */
package com.brivitro.fDriver.util;

import java.net.URLDecoder;
import java.net.URLEncoder;

/**
 * URL encoding (UTF-8, as in a query string) of values put into and read from router urls.
 */
public class EncodeUtil {

    private static final String CHARSET = "UTF-8";

    /**
     * Null gives ""; a space becomes "+".
     */
    public static String encode(String str) {
        if (str == null) {
            return "";
        }
        try {
            // Letters, digits and . - * _ stay as they are; other characters become %XX of their
            // UTF-8 bytes, so "a b&" gives "a+b%26".
            return URLEncoder.encode(str, CHARSET);
        } catch (Exception e) {
            ThrowableUtil.printThrowable(e);
            return str;
        }
    }

    /**
     * Null gives ""; a value that is not validly encoded (a stray '%') is returned unchanged.
     */
    public static String decode(String str) {
        if (str == null) {
            return "";
        }
        try {
            // '+' decodes to a space, so encode then decode gives back the original string.
            return URLDecoder.decode(str, CHARSET);
        } catch (Exception e) {
            ThrowableUtil.printThrowable(e);
            return str;
        }
    }
}
