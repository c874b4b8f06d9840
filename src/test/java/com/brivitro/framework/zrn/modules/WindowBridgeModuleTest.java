/*
 * Calls the window API through ZRNWindowBridge. Async calls answer with callToJSEvent events that
 * carry the call's callbackId, an error and the params as JSON, while syncCallNative returns data
 * and error directly. The first test stores and reads a value, subscribes to a lifecycle event and
 * reads app info. The second builds the bridge with no page and checks that the camera intent is
 * started on the top activity tracked by AppActivityLifeCycleListener, which is initialized before
 * the activity is built.
 */
package com.brivitro.framework.zrn.modules;

import android.Manifest;
import android.app.Activity;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import com.brivitro.framework.original.core.app.life.AppActivityLifeCycleListener;
import com.brivitro.framework.zrn.utils.ReadableMapUtil;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.ReadableMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WindowBridgeModuleTest {

    @Test
    public void callsGoToTheWindowApiAndAnswerAsEventOrReturnValue() throws Exception {
        // The listener is initialized before the page is built, so the page is tracked.
        AppActivityLifeCycleListener.getInstance().init(RuntimeEnvironment.getApplication());
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        Js js = new Js(page);
        ZRNWindowBridge bridge = new ZRNWindowBridge(js.context);

        bridge.callToNative(JavaOnlyMap.of("method", "ZMStore.set", "callbackId", "1",
                "params", JavaOnlyMap.of("key", "draft", "value", JavaOnlyMap.of("waybill", "ZT100"))));
        bridge.callToNative(JavaOnlyMap.of("method", "ZMStore.get", "callbackId", "2", "params", JavaOnlyMap.of("key", "draft")));
        // Polls up to 100 rounds of idling plus 20 ms sleeps, about 2 seconds, until both answers
        // have arrived.
        for (int i = 0; i < 100 && js.events("callToJSEvent").size() < 2; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        // async: each answer is the JS event callToJSEvent with the call's id and the params as JSON
        Map<String, Object> stored = ReadableMapUtil.toHashMap((ReadableMap) js.events("callToJSEvent").get(0));
        Map<String, Object> read = ReadableMapUtil.toHashMap((ReadableMap) js.events("callToJSEvent").get(1));
        assertEquals("1", stored.get("callbackId"));
        assertNull(stored.get("error"));
        assertEquals("2", read.get("callbackId"));
        // params is a JSON string that wraps the stored map under "value".
        assertEquals("{\"value\":{\"waybill\":\"ZT100\"}}", read.get("params"));

        // a lifecycle subscription is answered at once on the resumed page, then on each resume
        bridge.callToNative(JavaOnlyMap.of("method", "ZMLifeCycle.viewDidAppear", "callbackId", "3"));
        // The subscription is answered at once because the page is already resumed (event index
        // 2); onHostResume adds the fourth.
        js.context.onHostResume(page);
        ShadowLooper.idleMainLooper();
        assertEquals(4, js.events("callToJSEvent").size());
        // Index 3 is the resume answer and carries subscription id 3.
        assertEquals("3", ((ReadableMap) js.events("callToJSEvent").get(3)).getString("callbackId"));

        // sync: {data, error} returned
        Map<String, Object> info = ReadableMapUtil.toHashMap(bridge.syncCallNative(JavaOnlyMap.of("method", "ZMApp.info")));
        // bundleId under data equals the package name.
        assertEquals(page.getPackageName(), ((Map<?, ?>) info.get("data")).get("bundleId"));
        assertNull(info.get("error"));
    }

    @Test
    public void withNoPageInFrontTheCameraOpensFromTheTopActivity() throws Exception {
        // as on a device, Pictures lies under the external storage the FileProvider serves
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        // The cached roots are cleared, so roots read by earlier tests are not reused.
        Map<?, ?> fileProviderRoots = ReflectionHelpers.getStaticField(FileProvider.class, "sCache");
        fileProviderRoots.clear();
        AppActivityLifeCycleListener.getInstance().init(RuntimeEnvironment.getApplication());
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        // Camera and storage permissions are granted up front, so no permission request stands
        // before the capture.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // Js(null) gives a context with no current page, so the bridge must use the top activity.
        ZRNWindowBridge bridge = new ZRNWindowBridge(new Js(null).context);
        try {
            bridge.callToNative(JavaOnlyMap.of("method", "ZMCamera.call", "callbackId", "1", "params", JavaOnlyMap.of("type", 0)));
            ShadowActivity.IntentForResult capture = null;
            // Polls for about 2 seconds until the page has an intent started for result.
            for (int i = 0; i < 100 && (capture = shadowOf(page).getNextStartedActivityForResult()) == null; i++) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(20);
            }
            // The started intent must be an image capture.
            assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        } finally {
            // FileProvider keeps the roots it first read; other tests have their own storage dirs
            fileProviderRoots.clear();
        }
    }
}
