package com.brivitro.framework.webapp.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import com.brivitro.framework.webapp.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import java.net.URLEncoder;
import java.util.Collections;
import java.util.Map;

/**
 * A ZWebView in an activity loads a page and the page calls the zt handlers over the yy:// bridge. X5 falls back to
 * the system WebView, which runs no JavaScript, so the test plays the page: it drives X5's adapter clients and speaks
 * the protocol of WebViewJavascriptBridge.js (queue signal, _fetchQueue return URL, _handleMessageFromNative reply).
 */
@RunWith(RobolectricTestRunner.class)
public class ZWebViewTest {

    private static final String PAGE = "https://h5.example/zt/index.html";

    /**
     * Set by the test method before any call(); call() drives this view's clients through the
     * shadow.
     */
    private WebView view;
    private ShadowWebView shadow;

    @Test
    public void pageCallsZtHandlersAndGetsTheirResponses() throws Exception {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ZWebView zWebView = new ZWebView(activity);
        activity.setContentView(zWebView);
        zWebView.loadUrl(PAGE);

        // The ScrollWebView wraps the web view, and the cast to the system WebView holds because
        // X5 fell back to it; its shadow records loads and evaluated scripts.
        view = (WebView) ((ScrollWebView) zWebView.findViewById(R.id.webView)).getView();
        shadow = Shadows.shadowOf(view);
        assertEquals(PAGE, shadow.getLastLoadedUrl());
        // Replays the callbacks a real load would deliver, in the order started, full progress,
        // finished, so the clients see a finished PAGE before the first bridge message.
        shadow.getWebViewClient().onPageStarted(view, PAGE, (Bitmap) null);
        shadow.getWebChromeClient().onProgressChanged(view, 100);
        shadow.getWebViewClient().onPageFinished(view, PAGE);

        // Each call uses its own callbackId, so a reply is matched to its request and a reply
        // meant for an earlier call would fail the responseId check.
        JSONObject set = call("{\"handlerName\":\"setStorage\",\"data\":{\"key\":\"token\",\"data\":\"abc\"},\"callbackId\":\"cb_1\"}", "cb_1");
        assertTrue(set.getBoolean("status"));
        JSONObject get = call("{\"handlerName\":\"getStorage\",\"data\":{\"key\":\"token\"},\"callbackId\":\"cb_2\"}", "cb_2");
        assertTrue(get.getBoolean("status"));
        assertEquals("abc", get.getString("res"));
        assertEquals(12, get.getInt("versionCode"));

        // A handler name that nothing registered still gets an answer for its callbackId, with
        // status false and an error object.
        JSONObject unknown = call("{\"handlerName\":\"noSuchApi\",\"callbackId\":\"cb_3\"}", "cb_3");
        assertFalse(unknown.getBoolean("status"));
        assertEquals("1001", unknown.getJSONObject("error").getString("errorCode"));

        // an apostrophe in the answer stays inside the script's string literal
        call("{\"handlerName\":\"setStorage\",\"data\":{\"key\":\"note\",\"data\":\"it's\"},\"callbackId\":\"cb_4\"}", "cb_4");
        assertEquals("it's", call("{\"handlerName\":\"getStorage\",\"data\":{\"key\":\"note\"},\"callbackId\":\"cb_5\"}", "cb_5").getString("res"));

        // data that is not valid JSON gets a failure answer
        JSONObject malformed = call("{\"handlerName\":\"getStorage\",\"data\":\"{\\\"key\\\":\",\"callbackId\":\"cb_6\"}", "cb_6");
        assertFalse(malformed.getBoolean("status"));
    }

    /** The page queues one message and signals; Java fetches the queue; returns the response Java sent for callbackId. */
    private JSONObject call(String message, String callbackId) throws Exception {
        shadow.getWebViewClient().shouldOverrideUrlLoading(view, request("yy://__QUEUE_MESSAGE__/"));
        // A real WebView keeps the page's address when Java runs "javascript:" URLs in it; the shadow records them.
        view.loadUrl(PAGE);
        // URLEncoder turns spaces into '+', and Uri decoding keeps a '+' as it is, so each '+'
        // becomes %20 to decode back to a space; a real plus sign was already encoded as %2B, so
        // only spaces change.
        String queue = URLEncoder.encode("[" + message + "]", "UTF-8").replace("+", "%20");
        shadow.getWebViewClient().shouldOverrideUrlLoading(view, request("yy://return/_fetchQueue/" + queue));
        // Runs the work the bridge posted to the main looper, so the reply script has been
        // evaluated before it is read.
        ShadowLooper.idleMainLooper();

        String js = shadow.getLastEvaluatedJavascript();
        String prefix = "javascript:WebViewJavascriptBridge._handleMessageFromNative('";
        assertTrue(js, js.startsWith(prefix) && js.endsWith("');"));
        // Read the single-quoted JS string literal as the page would.
        String literal = js.substring(prefix.length(), js.length() - 3);
        StringBuilder json = new StringBuilder();
        for (int i = 0; i < literal.length(); i++) {
            char c = literal.charAt(i);
            // An unescaped quote would end the literal there.
            assertTrue(js, c != '\'');
            // A backslash is dropped and the character after it is kept as it is, so \' becomes '
            // and \\ becomes \; the ++i skips the escaped character so it is not checked as a
            // quote.
            json.append(c == '\\' ? literal.charAt(++i) : c);
        }
        JSONObject reply = new JSONObject(json.toString());
        assertEquals(callbackId, reply.getString("responseId"));
        // responseData arrives as a JSON string inside the reply, so it is parsed a second time.
        return new JSONObject(reply.getString("responseData"));
    }

    /**
     * The shadow's client takes a request object, so this supplies one that carries only the URL:
     * a main-frame GET with no gesture, no redirect and no headers.
     */
    private static WebResourceRequest request(String url) {
        return new WebResourceRequest() {
            @Override public Uri getUrl() { return Uri.parse(url); }
            @Override public boolean isForMainFrame() { return true; }
            @Override public boolean isRedirect() { return false; }
            @Override public boolean hasGesture() { return false; }
            @Override public String getMethod() { return "GET"; }
            @Override public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
    }
}
