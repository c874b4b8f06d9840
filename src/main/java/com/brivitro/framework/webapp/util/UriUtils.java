package com.brivitro.framework.webapp.util;

import android.net.Uri;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UriUtils {
    public static boolean containsQueryParameter(String urlStr, String param) {
        // Null or empty inputs answer false before any parsing.
        if (TextUtils.isEmpty(urlStr)){
            return false;
        }
        if (TextUtils.isEmpty(param)){
            return false;
        }
        Uri uri = Uri.parse(urlStr);
        if (uri.isOpaque()){
            //无ssp则无query
            return false;
        }
        // Uri reports only names in the real query, before any '#'; UriHelper below also looks
        // past it.
        Set<String> paramNames = uri.getQueryParameterNames();
        if (paramNames != null && paramNames.contains(param)){
            return true;
        }
        return UriHelper.containsQueryParameter(urlStr,param);
    }

    /**
     * 获取 URL 参数值
     *
     * @param urlStr    url
     * @param paramName 参数名
     * @return url 参数值
     */
    public static String getQueryParameter(String urlStr, String paramName) {
        // Delegates with a null default, so a missing parameter returns null.
        return getQueryParameter(urlStr, paramName, null);
    }

    public static String getQueryParameter(String urlStr, String paramName, String defValue) {
        if (urlStr == null){
            return defValue;
        }
        Uri uri = Uri.parse(urlStr);
        if (uri.isOpaque()){
            //无ssp则无query
            return defValue;
        }
        // Uri returns the decoded value, and an empty "a=" gives "" rather than null, which ends
        // the lookup here.
        String result = uri.getQueryParameter(paramName);
        if (result != null){
            return result;
        }
        // The fallback value is the raw text between '=' and '&', not URL-decoded.
        result = UriHelper.getQueryParameter(urlStr, paramName);
        if(result != null){
            return result;
        }else {
            return defValue;
        }
    }

    /**
     * 带参数url地址里添加参数名称和参数值
     *
     * @param urlStr    url地址
     * @param queryName query参数名称
     * @param queryVal  参数值
     * @return 添加参数后的url地址
     */
    public static String appendQueryParameter(String urlStr, String queryName, String queryVal) {
        if (TextUtils.isEmpty(urlStr)) {
            return urlStr;
        } else if (TextUtils.isEmpty(queryName)) {
            return urlStr;
        }
        Uri uri = Uri.parse(urlStr);
        // Returns the URL unchanged instead of attaching a query to an opaque URI.
        if (uri.isOpaque()){
            //无ssp则无query
            return urlStr;
        }
        StringBuilder urlBuilder = new StringBuilder(urlStr);
        // Any '?' anywhere in the string, including one after a hash route, makes the new pair
        // join with '&'; the pair always goes at the very end of the string.
        if (urlStr.contains("?")) {
            urlBuilder.append("&");
        } else {
            urlBuilder.append("?");
        }

        // Name and value are appended exactly as given, so callers must encode reserved characters
        // themselves.
        return urlBuilder.append(queryName).append("=").append(queryVal).toString();
    }

    /**
     * 带参数的url地址里修改参数值
     *
     * @param urlStr url地址
     * @param name   参数名
     * @param value  参数值
     * @return 新的带参数的url地址
     */
    public static String updateQueryParameter(String urlStr, String name, String value) {
        if (TextUtils.isEmpty(urlStr)) {
            return urlStr;
        }
        Uri uri = Uri.parse(urlStr);
        if (uri.isOpaque()){
            //无ssp则无query
            return urlStr;
        }
        // name and value are taken literally, and name matches only a whole parameter name that
        // follows "?" or "&". If the parameter is absent, nothing changes.
        urlStr = urlStr.replaceAll("([?&])" + Pattern.quote(name) + "=[^&]*",
                "$1" + Matcher.quoteReplacement(name + '=' + value));
        return urlStr;
    }


    /**
     * 从uri中获取查询参数的帮助类
     **/
    private static class UriHelper {

        public static boolean containsQueryParameter(String urlStr, String param) {
            return parseParams(urlStr).containsKey(param);
        }

        public static String getQueryParameter(String urlStr, String paramName) {
            return parseParams(urlStr).get(paramName);
        }

        /**
         * Builds a fresh name-to-value map on each call; later duplicate names overwrite earlier
         * ones.
         */
        private static Map<String, String> parseParams(String url) {
            Map<String, String> params = new HashMap<>();
            // Only the text between the first and second '?' is read, so a URL without '?' yields
            // an empty map.
            String params_kv[] = url.split("[?]");
            String[] params_sub = null;
            if (params_kv.length > 1) {
                if (params_kv[1] != null) {
                    params_sub = params_kv[1].split("[&]");
                }
            }
            if (params_sub != null) {
                for (String param : params_sub) {
                    // Splitting on '=' keeps only the first value part, so "k=a=b" maps k to "a",
                    // and a bare "k" maps to "".
                    String kv[] = param.split("[=]");
                    if (kv.length > 0) {
                        params.put(kv[0], kv.length > 1 ? kv[1] : "");
                    }
                }
            }
            return params;
        }
    }
}
