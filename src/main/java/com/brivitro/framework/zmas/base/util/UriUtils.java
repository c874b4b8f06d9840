/*
 * Reads, rewrites and appends query parameters on URL strings. urlJoin parses the existing query
 * with urlSplit, which in turn uses truncateUrlPage to take the text after the last '?'. The
 * existing-parameter count decides whether the first appended pair is joined with '?' or '&'. Keys
 * and values are used exactly as given, without encoding.
 */
package com.brivitro.framework.zmas.base.util;

import android.net.Uri;
import android.text.TextUtils;

import com.brivitro.router.util.GsonUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UriUtils {
    /**
     * Wraps the pair in a one-entry map for urlJoin, so an empty key or value leaves the URL
     * unchanged.
     */
    public static String appendQueryParameter(String url, String key, String value) {
        Map<String, String> appendData = new HashMap<>();
        appendData.put(key, value);
        return urlJoin(url, appendData);
    }


    public static <T> T getQueryParameter(String url, String key) {
        Uri uri = Uri.parse(url);
        // Uri yields the decoded String or null, and the cast is unchecked, so callers must bind T
        // to String or Object or get a ClassCastException.
        return (T) uri.getQueryParameter(key);
    }

    /**
     * The default is returned both when the key is absent and when its value is empty. A default
     * that is no String has the value read as its type, and is kept when the value does not parse
     * as one.
     */
    public static <T> T getQueryParameter(String url, String key, T def) {
        Uri uri = Uri.parse(url);
        String re = uri.getQueryParameter(key);
        if (TextUtils.isEmpty(re) || def == null || def instanceof String) {
            return (T) (TextUtils.isEmpty(re) ? def : re);
        }
        T typed = (T) GsonUtil.parse(re, def.getClass());
        return typed != null ? typed : def;
    }

    public static String updateQueryParameter(String url, String key, String value) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(key)) {
            return url;
        }
        // Only whole keys right after the start, '?' or '&' match, and each match's value up to
        // the next '&' is replaced: "a?x=1&y=2" with y and 5 becomes "a?x=1&y=5". An absent key
        // leaves the URL unchanged.
        url = url.replaceAll("(^|[?&])" + Pattern.quote(key) + "=[^&]*",
                "$1" + Matcher.quoteReplacement(key + "=" + value));
        return url;
    }

    public static String urlJoin(String baseUrl, Map<String, String> appendData) {
        if (TextUtils.isEmpty(baseUrl)) {
            return "";
        }

        if (appendData != null && !appendData.isEmpty()) {
            StringBuilder buf = new StringBuilder(baseUrl);//url化
            String key;
            String value;
            int i = 1;

            //获取原参数
            Map<String, String> urlRequest = urlSplit(baseUrl);

            for (Iterator iterator = appendData.keySet().iterator(); iterator.hasNext(); ) {
                key = (String) iterator.next();
                value = appendData.get(key);
                if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                    //无原参数，则需要添加？，否则用&拼接，这里假定原始的url是正确的
                    if (i != 0 && urlRequest.isEmpty()) {
                        i = 0;
                        if (!baseUrl.endsWith("?")) {
                            buf.append("?");
                        }
                    } else {
                        buf.append("&");
                    }

                    // Appended pairs follow HashMap iteration order, which is not the insertion
                    // order.
                    buf.append(key);
                    buf.append("=");
                    buf.append(value);
                }
            }

            return buf.toString();
        } else {
            return baseUrl;
        }
    }

    /**
     * Returns the text after the last '?', or null when there is none.
     */
    private static String truncateUrlPage(String strURL) {
        String strAllParam = null;
        strURL = strURL.trim();
        String[] arrSplit = strURL.split("[?]");
        // The loop keeps only the last piece, so "a?b?c" yields "c"; a single-character URL or one
        // without '?' yields null.
        if (strURL.length() > 1 && arrSplit.length > 1) {
            for (int i = 1; i < arrSplit.length; i++) {
                strAllParam = arrSplit[i];
            }
        }
        return strAllParam;
    }

    /**
     * 解析出url请求的参数
     */
    public static Map<String, String> urlSplit(String URL) {
        Map<String, String> mapRequest = new HashMap<>();

        String strParam = null;
        String[] arrSplit = null;

        strParam = truncateUrlPage(URL);
        if (strParam == null) {
            return mapRequest;
        }

        //每个键值为一组
        arrSplit = strParam.split("[&]");
        for (String strSplit : arrSplit) {
            String[] arrSplitEqual = null;
            arrSplitEqual = strSplit.split("[=]");

            //解析出键值
            if (arrSplitEqual.length > 1) {
                //正确解析
                mapRequest.put(arrSplitEqual[0], arrSplitEqual[1]);

            } else {
                // A bare key maps to an empty value, while empty pieces such as those from "&&"
                // are skipped.
                if (!"".equals(arrSplitEqual[0])) {
                    //只有参数没有值
                    mapRequest.put(arrSplitEqual[0], "");
                }
            }
        }
        return mapRequest;
    }
}
