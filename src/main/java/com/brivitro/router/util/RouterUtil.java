/*
 * Splits URL strings with android.net.Uri into a route key, a host and a map of query parameters,
 * each method tolerating a null input.
 */
package com.brivitro.router.util;

import android.net.Uri;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class RouterUtil {

    /**
     * 解析 Router
     * @param url
     * @return
     */
    public static String resolveRouter(String url){
        String router = null;
        if(url != null){
            Uri uri = Uri.parse(url);
            String scheme = uri.getScheme();
            String Authority = uri.getHost();
            String path = uri.getPath();
            router = scheme + "://" +Authority + path;
        }
        return router;
    }

    /**
     * 解析 Host
     * @param url
     * @return
     */
    public static String resolveHost(String url){
        String host = null;
        if(url != null){
            Uri uri = Uri.parse(url);
            host  = uri.getHost();
        }
        return host;
    }

    /**
     * 解析GET请求的参数
     * @param url
     * @return
     */
    public static Map<String,String> resolveParams(String url){
        Map<String,String>map = new HashMap<>();
        if(url != null){
            Uri uri = Uri.parse(url);
            Set<String> names = uri.getQueryParameterNames();
            if(names != null){
                for(String name:names){
                    // Keeps the first decoded value per name, so a=1&a=2 maps a to 1; a null url
                    // gives an empty map.
                    String value = uri.getQueryParameter(name);
                    map.put(name,value);
                }
            }
        }
        return map;
    }

}
