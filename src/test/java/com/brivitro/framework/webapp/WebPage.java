package com.brivitro.framework.webapp;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.brivitro.framework.original.core.app.life.AppActivityLifeCycleListener;
import com.brivitro.framework.webapp.bridge.ZMASWindowInterface;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import java.net.URLEncoder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Plays the page in a WebActivity (or in a WebFragment another screen shows) under Robolectric. X5
 * falls back to the system WebView, which loads nothing and runs no JavaScript, so the test drives
 * the WebView's clients as the WebView would (X5's adapters forward to the project's clients) and
 * speaks the yy:// bridge the way WebViewJavascriptBridge.js does. Java speaks to the page with
 * {@code WebViewJavascriptBridge._handleMessageFromNative('<message>');}: {@link #message}, {@link #reply}.
 */
public final class WebPage {

    private static final String FROM_NATIVE_PREFIX = "WebViewJavascriptBridge._handleMessageFromNative('";
    private static final String FROM_NATIVE_SUFFIX = "');";

    /** The WebActivity's; null for a page in another screen (see {@link #of(WebFragment)}). */
    public final ActivityController<WebActivity> controller;
    /**
     * Exactly one of activity and fragment is non-null, set by whichever constructor ran. view()
     * reads the WebFragment through whichever one is set.
     */
    public final WebActivity activity;
    private final WebFragment fragment;
    /**
     * The last real page address, never a javascript: URL. It stays null until started() or the
     * fragment constructor reads it.
     */
    private String pageUrl;

    /**
     * pageUrl is left null here because the WebView has not loaded yet. started() fills it in
     * after setup and an idle.
     */
    private WebPage(ActivityController<WebActivity> controller) {
        this.controller = controller;
        this.activity = controller.get();
        this.fragment = null;
    }

    private WebPage(WebFragment fragment) {
        this.controller = null;
        this.activity = null;
        this.fragment = fragment;
        // The fragment is already on screen, so its WebView already reports the page's address.
        this.pageUrl = view().getUrl();
    }

    /** Opens {@code url} the way the app does (WebProvider.open from a running screen) and starts the WebActivity it asks for. */
    public static WebPage open(String url) {
        // Must come first, because WebProvider.open starts the page from the running screen that
        // hostScreen sets up.
        hostScreen();
        WebProvider.getInstance().open(url);
        // Picks up the Intent that open just asked the system to start.
        return started();
    }

    /** A running screen of this test's Application, for the app (WebProvider.open, ZRouter.open) to start pages from. */
    public static AppCompatActivity hostScreen() {
        // App.onCreate of an earlier test in this JVM started the router with that test's Application;
        // its activity lifecycle listener (the top screen ZRouter starts from) follows this one
        AppActivityLifeCycleListener.getInstance().init(RuntimeEnvironment.getApplication());
        // setup() runs the new AppCompatActivity through create, start and resume, so it is a live
        // screen when the app starts the next one.
        return Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    /** The page of a WebFragment another screen shows (e.g. the one ZWAScanActivity lays over the camera). */
    public static WebPage of(WebFragment fragment) {
        assertNotNull("no WebFragment", fragment);
        return new WebPage(fragment);
    }

    /** Builds the WebActivity that was last asked for (after WebProvider.open or ZRouter.open). */
    public static WebPage started() {
        // Idles first, so any activity start the app posted to the main looper has been recorded
        // before the next started Intent is read.
        ShadowLooper.idleMainLooper();
        // getNextStartedActivity consumes the Intent. A second call returns the one after it, or
        // null.
        Intent intent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // A missing Intent, or one aimed at another class, fails with the Intent in the message.
        if (intent == null || !WebActivity.class.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("no WebActivity was started: " + intent);
        }
        // setup() creates and resumes the activity with the app's Intent, so its WebFragment gets
        // the URL to load.
        WebPage page = new WebPage(Robolectric.buildActivity(WebActivity.class, intent).setup());
        // Idles again before reading the URL, so any load the fragment posted has reached the
        // shadow WebView.
        ShadowLooper.idleMainLooper();
        page.pageUrl = page.view().getUrl();
        return page;
    }

    public WebView view() {
        WebFragment shown = activity != null ? activity.webFragment : fragment;
        // Under Robolectric the X5 wrapper's view is a plain android.webkit.WebView, which is why
        // this cast and Shadows.shadowOf work.
        return (WebView) shown.ztoBridgeWebView.getWebView().getView();
    }

    public ShadowWebView shadow() {
        return Shadows.shadowOf(view());
    }

    public WebViewClient client() {
        return shadow().getWebViewClient();
    }

    public WebChromeClient chrome() {
        return shadow().getWebChromeClient();
    }

    /** The page finished loading with this title: progress 100 (the bridge is injected at 80 and up), finished, title. */
    public WebPage loaded(String title) {
        String url = view().getUrl();
        if (url != null && url.startsWith("javascript:") && pageUrl != null) {
            // Java ran a javascript: URL (the bridge injection) since the page was loaded: still the same page
            url = pageUrl;
        }
        pageUrl = url;
        // Calls come in the order a WebView reports a load: started, then progress 100, then
        // finished, then the title.
        client().onPageStarted(view(), url, (Bitmap) null);
        chrome().onProgressChanged(view(), 100);
        client().onPageFinished(view(), url);
        // A null title skips onReceivedTitle, so the page keeps whatever title it had.
        if (title != null) {
            chrome().onReceivedTitle(view(), title);
        }
        // Runs the work the clients posted to the main looper before the test goes on.
        ShadowLooper.idleMainLooper();
        return this;
    }

    /** The page's load reached this progress (0-100; at 80 and up WebFragment injects the bridge). */
    public WebPage progress(int progress) {
        chrome().onProgressChanged(view(), progress);
        ShadowLooper.idleMainLooper();
        return this;
    }

    /**
     * The page calls {@code WebViewJavascriptBridge.callHandler(name, data, cb)}: it queues the message and signals
     * yy://__QUEUE_MESSAGE__/; Java asks for the queue and the page hands it back as yy://return/_fetchQueue/.
     */
    public void callHandler(String name, String data, String callbackId) {
        // Builds one queued message by hand. name "deviceInfo" with null data and callbackId
        // "cb_x" gives {"handlerName":"deviceInfo","callbackId":"cb_x"}. data goes in as a JSON
        // string, not an object, so {"permission":"camera"} travels quoted. name and callbackId
        // are inserted as given.
        StringBuilder message = new StringBuilder("{\"handlerName\":\"").append(name).append('"');
        if (data != null) {
            message.append(",\"data\":").append(org.json.JSONObject.quote(data));
        }
        if (callbackId != null) {
            message.append(",\"callbackId\":\"").append(callbackId).append('"');
        }
        message.append('}');
        // The queue is a JSON array, here holding the one message.
        sendQueue("[" + message + "]");
    }

    /** The page calls {@code name} with {@code data} and Java answers at once: the answer (see {@link #reply}). */
    public JSONObject call(String name, String data) {
        // System.nanoTime keeps ids distinct across calls in one test. call only works for
        // handlers that answer within sendQueue's idles, because reply reads the last JavaScript
        // right away.
        String callbackId = "cb_" + name + "_" + System.nanoTime();
        callHandler(name, data, callbackId);
        return reply(callbackId);
    }

    /** The page answers a message from Java (its handler called responseCallback). */
    public void respond(String responseId, String responseData) {
        // A response carries responseId instead of handlerName, and its responseData is quoted as
        // a string like data in callHandler.
        sendQueue("[{\"responseId\":\"" + responseId + "\",\"responseData\":" + org.json.JSONObject.quote(responseData) + "}]");
    }

    private void sendQueue(String queue) {
        // A real WebView keeps the page's address when Java runs "javascript:" URLs in it; the shadow records them as the URL.
        if (pageUrl != null && view().getUrl() != null && view().getUrl().startsWith("javascript:")) {
            view().loadUrl(pageUrl);
        }
        // The first signal makes Java ask for the queue. The idle lets that request run before the
        // queue is handed back.
        client().shouldOverrideUrlLoading(view(), "yy://__QUEUE_MESSAGE__/");
        ShadowLooper.idleMainLooper();
        try {
            // URLEncoder form-encodes spaces as "+". Replacing them gives %20, which a URI decoder
            // reads back as a space. For example, "a b" becomes "a+b" and then "a%20b".
            client().shouldOverrideUrlLoading(view(), "yy://return/_fetchQueue/" + URLEncoder.encode(queue, "UTF-8").replace("+", "%20"));
        } catch (java.io.UnsupportedEncodingException e) {
            // UTF-8 is a charset every Java platform must support, so this branch only turns the
            // checked exception into a test failure.
            throw new AssertionError(e);
        }
        ShadowLooper.idleMainLooper();
    }

    /** The page calls {@code __zmas__window.callNative(json)}; the WebView runs it on its JavaBridge thread. */
    public void callNative(String json) {
        // Idles afterwards so the main-thread work the call posted runs before the test checks
        // results.
        onJavaBridgeThread(() -> window().callNative(json));
        ShadowLooper.idleMainLooper();
    }

    /** The page calls {@code __zmas__window.syncCallNative(json)} (on the JavaBridge thread) and gets its answer. */
    public String syncCallNative(String json) {
        // A one-element array carries the answer out of the lambda, which may only capture
        // effectively final locals.
        String[] answer = new String[1];
        onJavaBridgeThread(() -> answer[0] = window().syncCallNative(json));
        return answer[0];
    }

    /** The object WebFragment added with addJavascriptInterface as __zmas__window (X5 hands it to the system WebView). */
    public ZMASWindowInterface window() {
        return (ZMASWindowInterface) shadow().getJavascriptInterface(ZMASWindowInterface.NAME);
    }

    /**
     * Runs the call on a separate thread named "JavaBridge" and waits up to 5000 ms for it. The
     * test thread idles no looper while it waits, so a call that blocks on main-thread work ends
     * in the timeout failure.
     */
    private static void onJavaBridgeThread(Runnable call) {
        // Holds whatever the call threw, so it can be rethrown on the test thread, where JUnit
        // sees it.
        Throwable[] failure = new Throwable[1];
        Thread thread = new Thread(() -> {
            try {
                call.run();
            } catch (Throwable e) {
                failure[0] = e;
            }
        }, "JavaBridge");
        thread.start();
        try {
            thread.join(5000);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        // A thread still alive after the join timed out.
        if (thread.isAlive()) {
            throw new AssertionError("the call did not return");
        }
        if (failure[0] != null) {
            throw new AssertionError(failure[0]);
        }
    }

    /** The last JavaScript Java ran in the page. */
    public String lastJs() {
        return shadow().getLastEvaluatedJavascript();
    }

    /**
     * Java's answer to the page's call {@code callbackId}, which must be the last thing Java sent to the page:
     * its responseData, the WebResponseBean JSON {status, message, data}.
     */
    public JSONObject reply(String callbackId) {
        // Java's answer to callbackId must be the last JavaScript recorded. Any later
        // evaluateJavascript makes the responseId check fail.
        String js = lastJs();
        JSONObject message = message(js);
        // The whole JavaScript is the assertion message, so a mismatch shows what was actually
        // sent.
        assertEquals(js, callbackId, message.optString("responseId"));
        try {
            // responseData is itself a JSON string, so it is parsed a second time into {status,
            // message, data}.
            return new JSONObject(message.getString("responseData"));
        } catch (JSONException e) {
            throw new AssertionError(js, e);
        }
    }

    /** The message in {@code WebViewJavascriptBridge._handleMessageFromNative('<message>');}, read from its JavaScript string. */
    public static JSONObject message(String js) {
        assertNotNull("nothing was sent to the page", js);
        // Anything not wrapped exactly in the prefix and suffix fails, with the JavaScript as the
        // message.
        assertTrue(js, js.startsWith(FROM_NATIVE_PREFIX) && js.endsWith(FROM_NATIVE_SUFFIX));
        try {
            return new JSONObject(unescape(js.substring(FROM_NATIVE_PREFIX.length(), js.length() - FROM_NATIVE_SUFFIX.length())));
        } catch (JSONException e) {
            throw new AssertionError(js, e);
        }
    }

    /** The visible TextView under {@code root} (a window's, a dialog's or a toast's view) with exactly this text, or null. */
    public static TextView text(View root, String text) {
        // A hidden view stops the search of its whole subtree, even if its children are marked
        // VISIBLE.
        if (root == null || root.getVisibility() != View.VISIBLE) {
            return null;
        }
        // contentEquals compares against any CharSequence, so styled text with the same characters
        // matches.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            // Depth-first in child order. The first match wins.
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
            // The character after a backslash decides what it stands for.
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
                    // Any other escape, such as \' or \\, stands for the character itself.
                    sb.append(next);
            }
        }
        return sb.toString();
    }
}
