package com.brivitro.framework.webapp.bridge;

import android.content.Context;

import com.tencent.smtt.sdk.WebView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * 用来存放"yy://" 协议的前缀定义
 * 用来存放java与js交互的js控制函数的定义
 * 以及一些和java通信的js脚本的转义操作
 */
public class BridgeUtil {

    public static final String YY_OVERRIDE_SCHEMA = "yy://";
    public static final String YY_RETURN_DATA = YY_OVERRIDE_SCHEMA + "return/";//格式: yy://return/{function}/returncontent
    public static final String CALLBACK_ID_FORMAT = "JAVA_CB_%s";

    static final String EMPTY_STR = "";
    public static final String UNDERLINE_STR = "_";
    static final String SPLIT_MARK = "/";

    static final String YY_FETCH_QUEUE = YY_RETURN_DATA + "_fetchQueue" + SPLIT_MARK;//格式 yy://return/_fetchQueue/{"responseId":":TA_RESPONSE_CALLBACK","responseData":"TA response data"}

    public final static String JAVASCRIPT_STR = "javascript:";
    public final static String JS_FETCH_QUEUE_FROM_JAVA = JAVASCRIPT_STR + "WebViewJavascriptBridge._fetchQueue();";
    /**
     * String.format puts the message between single quotes, so the formatted text lands inside a
     * JS string literal.
     */
    public final static String JS_HANDLE_MESSAGE_FROM_JAVA = JAVASCRIPT_STR + "WebViewJavascriptBridge._handleMessageFromNative('%s');";

    /**
     * Holds the main bridge script after its first successful read; stays null if the read failed,
     * so the next loadLocalJs call tries again.
     */
    private static String jsLocalCache;

    /**
     * 解析方法名称
     *
     * @param oriUrl 原始url
     * @return 方法名称
     */
    public static String parseFunctionName(String oriUrl) {
        // Removes the bridge prefix and then a greedy "(...);" call suffix, e.g.
        // JS_FETCH_QUEUE_FROM_JAVA yields "_fetchQueue".
        return oriUrl.replace("javascript:WebViewJavascriptBridge.", "").replaceAll("\\(.*\\);", "");
    }

    public static String getDataFromReturnUrl(String url) {
        // Fetch-queue URLs keep everything after the prefix as it is, slashes included.
        if (url.startsWith(BridgeUtil.YY_FETCH_QUEUE)) {
            return url.replace(BridgeUtil.YY_FETCH_QUEUE, "");
        }

        String temp = url.replace(BridgeUtil.YY_RETURN_DATA, "");
        String[] functionAndData = temp.split(SPLIT_MARK);
        if (functionAndData.length >= 2) {
            StringBuilder sb = new StringBuilder();
            for (int i = 1; i < functionAndData.length; i++) {
                sb.append(functionAndData[i]);
            }
            return sb.toString();
        }
        return null;
    }

    public static String getFunctionFromReturnUrl(String url) {
        String temp = url.replace(BridgeUtil.YY_RETURN_DATA, "");
        String[] functionAndData = temp.split(SPLIT_MARK);
        // String.split drops trailing empty parts, so the array is empty, and null is returned,
        // only when the remainder is nothing but slashes.
        if (functionAndData.length >= 1) {
            return functionAndData[0];
        }
        return null;
    }

    /**
     * load the bridge js from assets into the web view, caching its content
     */
    public static void loadLocalJs(WebView webView) {
        if(jsLocalCache==null){
            jsLocalCache = assetFile2Str(webView.getContext(), WEB_VIEW_JAVASCRIPT_BRIDGE_JS);
        }
        webView.loadUrl("javascript:"+jsLocalCache);
    }

    public static final String WEB_VIEW_JAVASCRIPT_BRIDGE_JS = "WebViewJavascriptBridge.js";

    public static final String WEB_VIEW_JAVASCRIPT_BRIDGE_JS_2 = "WebViewJavascriptBridge2.js";

    /**
     * 即将获取到分享的内容
     */
    public static final String WEB_VIEW_SHARE_CONTENT_JS = "WebAppFetchShareContent_js.js";

    public static void loadLocalJs2(WebView webView) {
        webView.loadUrl("javascript:" + assetFile2Str(webView.getContext(), WEB_VIEW_JAVASCRIPT_BRIDGE_JS_2));
    }

    public static void loadShareContentJs(WebView webView) {
        webView.loadUrl("javascript:" + assetFile2Str(webView.getContext(), WEB_VIEW_SHARE_CONTENT_JS));
    }

    /**
     * 将assets中的Js文件解析成字符串
     * @return js字符串
     */
    public static String assetFile2Str(Context c, String urlStr){
        InputStream in = null;
        BufferedReader bufferedReader = null;
        try {
            in = c.getAssets().open(urlStr);
            bufferedReader = new BufferedReader(new InputStreamReader(in));
            String line;
            StringBuilder sb = new StringBuilder();
            do {
                line = bufferedReader.readLine();
                // Lines are joined without newlines, which turns the script into a single line; a
                // whole-line // comment left in would comment out everything after it. Comments
                // that follow code on the same line are kept.
                if (line != null && !line.matches("^\\s*\\/\\/.*")) {// 去除注释
                    sb.append(line);
                }
            } while (line != null);

            bufferedReader.close();
            in.close();

            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if(in!=null){
                try{
                    in.close();
                }catch (IOException e){}
            }
        }
        return null;
    }
}
