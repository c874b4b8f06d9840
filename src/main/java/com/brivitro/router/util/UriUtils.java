package com.brivitro.router.util;

import android.net.Uri;
import android.text.TextUtils;

import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UriUtils {

    /**
     * The range "A-z" also matches the ASCII characters between 'Z' and 'a', such as '_' and '^'.
     */
    private static final String REGEX = "[a-zA-z]+://[^\\s]*";

    /**
     * 判断Uri中是否包含该参数
     *
     * @param uri
     * @param param
     * @return
     */
    public static boolean containsQueryParameter(String uri, String param) {
        if (TextUtils.isEmpty(uri) || TextUtils.isEmpty(param)) return false;
        Set<String> paramSet = Uri.parse(uri).getQueryParameterNames();
        // Only checks the name, so "?p=" and "?p" both count as present.
        return paramSet != null && paramSet.contains(param);
    }

    /**
     * 添加Uri参数
     *
     * @param uri
     * @param param
     * @param value
     * @return
     */
    public static String appendQueryParameter(String uri, String param, String value) {
        Uri parseUri = Uri.parse(uri);
        Uri.Builder builder = parseUri.buildUpon();
        builder.appendQueryParameter(param, value);
        return builder.build().toString();
    }

    /**
     * 使用泛型 获取解析Uri参数
     * @param uri
     * @param param
     * @param <T>
     * @return
     */
    public static <T> T getQueryParameter(String uri, String param) {
        Uri parseUri = Uri.parse(uri);
        // The unchecked cast only holds when T is String. Any other T fails later, where the value
        // is used.
        return (T) parseUri.getQueryParameter(param);
    }

    /**
     * 使用泛型 获取解析Uri参数
     *
     * @param uri
     * @param param
     * @param value
     * @param <T>
     * @return
     */
    public static <T> T getQueryParameter(String uri, String param, T value) {
        Uri parseUri = Uri.parse(uri);
        String result = parseUri.getQueryParameter(param);
        // An empty or missing value returns the default. A default that is no String has the value
        // read as its type, and is kept when the value does not parse as one.
        if (TextUtils.isEmpty(result) || value == null || value instanceof String) {
            return TextUtils.isEmpty(result) ? value : (T) result;
        }
        T typed = (T) GsonUtil.parse(result, value.getClass());
        return typed != null ? typed : value;
    }

    /**
     * 修改参数
     *
     * @param url
     * @param query
     * @param value
     * @return
     */
    public static String updateQueryParameter(String url, String query, String value) {
        if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(query)) {
            // The name and the value are matched and inserted literally. Every occurrence of the
            // parameter is replaced, but names that only end with it are left alone.
            url = url.replaceAll("(?<=[?&])" + Pattern.quote(query) + "=[^&]*",
                    Matcher.quoteReplacement(query + "=" + value));
        }
        return url;
    }

    /**
     * 验证url
     *
     * @param url
     * @return
     */
    public static boolean isUrl(String url) {
        Pattern pattern = Pattern.compile(REGEX);
        // The whole string must match, and a null URL throws.
        return pattern.matcher(url).matches();
    }
}
