package com.brivitro.framework.webapp.bridge.handler;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivitro.framework.webapp.WebPage;

import org.json.JSONException;
import org.json.JSONObject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * For the handler tests (until it can join WebPage): reads what Java answered the page (the last
 * WebViewJavascriptBridge._handleMessageFromNative('{responseId, responseData}') it ran, as the
 * WebResponseBean JSON {status, message, data}) and finds the text the user sees.
 */
final class HandlerPage {

    private static final String PREFIX = "WebViewJavascriptBridge._handleMessageFromNative('";
    private static final String SUFFIX = "');";

    private HandlerPage() {
    }

    /** The page calls {@code name} with {@code data} and Java answers at once. */
    static JSONObject call(WebPage page, String name, String data) {
        String callbackId = "cb_" + name + "_" + System.nanoTime();
        page.callHandler(name, data, callbackId);
        return of(page, callbackId);
    }

    /** The answer to {@code callbackId}, which must be the last thing Java sent to the page. */
    static JSONObject of(WebPage page, String callbackId) {
        String js = page.lastJs();
        assertNotNull("nothing was sent to the page", js);
        assertTrue(js, js.startsWith(PREFIX) && js.endsWith(SUFFIX));
        try {
            JSONObject message = new JSONObject(unescape(js.substring(PREFIX.length(), js.length() - SUFFIX.length())));
            assertEquals(js, callbackId, message.optString("responseId"));
            return new JSONObject(message.getString("responseData"));
        } catch (JSONException e) {
            throw new AssertionError(js, e);
        }
    }

    /** The visible TextView under {@code root} (a window's or a toast's view) with exactly this text, or null. */
    static TextView text(View root, String text) {
        if (root == null || root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = text(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Undoes the escaping of a JavaScript single-quoted string. */
    private static String unescape(String s) {
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c != '\\') {
                sb.append(c);
                continue;
            }
            char next = s.charAt(++i);
            switch (next) {
                case 'n':
                    sb.append('\n');
                    break;
                case 'r':
                    sb.append('\r');
                    break;
                case 'u':
                    sb.append((char) Integer.parseInt(s.substring(i + 1, i + 5), 16));
                    i += 4;
                    break;
                default:
                    sb.append(next);
            }
        }
        return sb.toString();
    }
}
