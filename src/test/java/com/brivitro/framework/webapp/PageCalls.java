package com.brivitro.framework.webapp;

import com.brivitro.framework.original.core.app.life.AppActivityLifeCycleListener;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

/**
 * For the media, scan and record tests (until it can join WebPage): opens a page and reads what Java
 * sent to it. ZTOBridgeWebView runs {@code WebViewJavascriptBridge._handleMessageFromNative('<message>')}
 * with the message escaped for a JavaScript string.
 */
public final class PageCalls {

    private PageCalls() {
    }

    /**
     * WebPage.open after pointing the activity bookkeeping ZRouter opens from at this test's
     * Application (App.onCreate of the JVM's first test registered it with that test's one).
     */
    public static WebPage open(String url) {
        AppActivityLifeCycleListener.getInstance().init(RuntimeEnvironment.getApplication());
        return WebPage.open(url);
    }

    /** The message in a _handleMessageFromNative call. */
    public static JSONObject message(String js) throws JSONException {
        String quoted = js.substring(js.indexOf("('") + 2, js.lastIndexOf("')"));
        StringBuilder json = new StringBuilder();
        for (int i = 0; i < quoted.length(); i++) {
            char c = quoted.charAt(i);
            json.append(c == '\\' ? quoted.charAt(++i) : c);
        }
        return new JSONObject(json.toString());
    }

    /** The answer to the page's call {@code callbackId}: its responseData, a WebResponseBean. */
    public static JSONObject reply(String js, String callbackId) throws JSONException {
        JSONObject message = message(js);
        assertEquals(js, callbackId, message.optString("responseId"));
        return new JSONObject(message.getString("responseData"));
    }
}
