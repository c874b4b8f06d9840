/*
 * Checks both directions of the page and native bridge through the WebPage helper: native calls to
 * page handlers, page calls to native handlers, and the window API that answers through
 * __zminiJSBridge.callToJSEvent. Each outgoing call is observed as the last JavaScript the WebView
 * evaluated, then parsed as JSON. Replies are fed back by callback id. The last test opens a file:
 * URL and expects both channels to refuse it with their error codes.
 */
package com.brivitro.framework.webapp;

import com.brivitro.framework.zmas.window.data.ZMASErrorCode;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class JsBridgeTest {

    @Test
    public void pageAndNativeReachEachOthersHandlersAndGetTheReplies() throws Exception {
        // The page is opened but not yet loaded, so the bridge has not been injected.
        WebPage page = WebPage.open("https://h5.example/index.html");
        WebFragment fragment = page.activity.webFragment;
        List<String> answers = new ArrayList<>();

        // sent before the bridge is injected: held, then sent once the page reached 80%
        fragment.callJsHandler("event", "early", null);
        // String.valueOf handles the case where no script has been evaluated yet and lastJs is
        // null.
        assertFalse(String.valueOf(page.lastJs()).contains("early"));
        // Reaching 80% progress flushes the held message, so the last evaluated script carries it.
        JSONObject early = WebPage.message(page.progress(80).lastJs());
        assertEquals("event", early.getString("handlerName"));
        assertEquals("early", early.getString("data"));
        // Once loaded, later calls are expected to go out at once instead of being held.
        page.loaded("Hello");

        // A callback is passed here, so the outgoing message gets a callbackId for the reply.
        fragment.callJsHandler("cancelScanCode", "{\"a\":1}", answers::add);
        JSONObject asked = WebPage.message(page.lastJs());
        assertEquals("cancelScanCode", asked.getString("handlerName"));
        assertEquals("{\"a\":1}", asked.getString("data"));
        // Answering that callbackId hands the reply string to the native callback unchanged.
        page.respond(asked.getString("callbackId"), "{\"canCancel\":true}");
        assertEquals(List.of("{\"canCancel\":true}"), answers);

        // A page-to-native call: the handler runs, and its reply to cb_1 carries status 200.
        page.callHandler("setTitle", "{\"title\":\"New\"}", "cb_1");
        assertEquals("New", page.activity.webNavigationBar.getTitle());
        assertEquals("200", page.reply("cb_1").getString("status"));
        // an unparsable background colour is skipped; the title is still set and the call answered
        page.callHandler("setTitle", "{\"title\":\"Tinted\",\"bgColor\":\"#12345\"}", "cb_2");
        assertEquals("Tinted", page.activity.webNavigationBar.getTitle());
        assertEquals("200", page.reply("cb_2").getString("status"));
    }

    @Test
    public void zmasWindowCallsReachTheWindowApi() throws Exception {
        WebPage page = WebPage.open("https://h5.example/index.html").loaded("Hello");

        // Window API calls carry their own callbackId, and success comes back in callToJSEvent
        // with a null error.
        page.callNative("{\"method\":\"ZMStore.set\",\"callbackId\":\"7\",\"params\":{\"key\":\"k1\",\"value\":\"v1\"}}");
        JSONObject set = toJsEvent(page.lastJs());
        assertEquals("7", set.getString("callbackId"));
        assertTrue(set.isNull("error"));
        // Reads k1 back after the set, so the stored value persists between calls on the same
        // page.
        page.callNative("{\"method\":\"ZMStore.get\",\"callbackId\":\"8\",\"params\":{\"key\":\"k1\"}}");
        JSONObject got = toJsEvent(page.lastJs());
        assertEquals("8", got.getString("callbackId"));
        assertEquals("v1", got.getJSONObject("params").getString("value"));

        // The sync path returns its JSON directly instead of evaluating script, and bundleId must
        // equal the app's package name.
        JSONObject app = new JSONObject(page.syncCallNative("{\"method\":\"ZMApp.info\",\"params\":{}}"));
        assertEquals(page.activity.getPackageName(), app.getJSONObject("data").getString("bundleId"));
    }

    @Test
    public void refusedOrUnknownCallsAnswerTheirErrors() throws Exception {
        // a file: page may not use the bridge nor the window API; an unknown handler is named first
        WebPage page = WebPage.open("file:///sdcard/index.html").loaded("Local");

        page.callHandler("noSuchHandler", "{}", "cb_1");
        assertEquals("1001", page.reply("cb_1").getString("status"));
        page.callHandler("setTitle", "{\"title\":\"New\"}", "cb_2");
        // A known handler on the file: page gets 2003 and does not run, so the title is left
        // unchanged.
        assertEquals("2003", page.reply("cb_2").getString("status"));
        assertFalse("New".equals(page.activity.webNavigationBar.getTitle()));

        // The window API refuses the file: page with ILLEGAL_USE on both the async and sync paths,
        // and the async answer still echoes the callbackId.
        page.callNative("{\"method\":\"ZMStore.get\",\"callbackId\":\"9\",\"params\":{\"key\":\"k1\"}}");
        JSONObject illegal = toJsEvent(page.lastJs());
        assertEquals("9", illegal.getString("callbackId"));
        assertEquals(ZMASErrorCode.ILLEGAL_USE.getValue(), illegal.getJSONObject("error").getString("code"));
        JSONObject sync = new JSONObject(page.syncCallNative("{\"method\":\"ZMApp.info\",\"params\":{}}"));
        assertEquals(ZMASErrorCode.ILLEGAL_USE.getValue(), sync.getJSONObject("error").getString("code"));
    }

    /** The result in __zminiJSBridge.callToJSEvent('<urlencoded>'). */
    private static JSONObject toJsEvent(String js) throws Exception {
        String prefix = "__zminiJSBridge.callToJSEvent('";
        assertTrue(js, js.startsWith(prefix));
        // The payload runs from just after the prefix to the next single quote and is URL-decoded
        // as UTF-8.
        return new JSONObject(URLDecoder.decode(js.substring(prefix.length(), js.indexOf('\'', prefix.length())), "UTF-8"));
    }
}
