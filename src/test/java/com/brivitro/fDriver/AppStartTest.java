/*
 * Boots the app under Robolectric and checks the launcher: the manifest's launcher intent resolves
 * to FDriverFlutterActivity, its engine has handlers on the plugin channels, the loading overlay
 * goes once Flutter shows its first frame, and the device-id channel answers. Each test builds a
 * fresh launcher through startLauncher, which stores it in the launcher field for finishLauncher
 * to take down after the test.
 */
package com.brivitro.fDriver;

import android.content.Intent;
import android.content.pm.ResolveInfo;



import com.brivitro.fDriver.bridge.event.SendEventPlugin;
import com.brivitro.fDriver.bridge.user.UserPlugin;
import com.brivitro.fDriver.bridge.zmas.ZMasPlugin;
import com.brivitro.fDriver.bridge.zwindow.ZWindowPlugin;
import com.brivitro.fDriver.device.DeviceIdPlugin;
import com.brivitro.framework.tools.DeviceUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import io.flutter.embedding.engine.dart.DartExecutor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    private ActivityController<FDriverFlutterActivity> launcher;

    @After
    public void finishLauncher() {
        // Takes the launcher that startLauncher built through pause, stop and destroy, so no
        // activity stays resumed into the next test.
        launcher.pause().stop().destroy();
    }

    private DartExecutor startLauncher() {
        App app = (App) RuntimeEnvironment.getApplication();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo launcherInfo = app.getPackageManager().resolveActivity(main, 0);
        assertEquals(FDriverFlutterActivity.class.getName(), launcherInfo.activityInfo.name);
        // setup() takes the activity through create, start and resume and makes it visible, so its
        // engine and the registered plugins exist on return.
        launcher = Robolectric.buildActivity(FDriverFlutterActivity.class).setup();
        FDriverFlutterActivity activity = launcher.get();
        assertEquals(activity, App.LifecycleManager.getManager().getTopActivity());
        assertNotNull(activity.findViewById(R.id.progressBar2));
        return activity.getFlutterEngine().getDartExecutor();
    }

    @Test
    public void appStartsAndRegistersThePlugins() {
        DartExecutor dart = startLauncher();
        assertTrue(dart.hasNativeHandler(DeviceIdPlugin.DEVICE_ID_CHANNEL));
        assertTrue(dart.hasNativeHandler(SendEventPlugin.CHANNEL_NAME));
        assertTrue(dart.hasNativeHandler(ZWindowPlugin.CHANNEL_NAME));
        assertTrue(dart.hasNativeHandler(UserPlugin.CHANNEL_NAME));
        assertTrue(dart.hasNativeHandler(ZMasPlugin.CHANNEL_NAME));
        // The event channel's handler never answers.
        assertEquals("no reply", FlutterDart.call(dart, SendEventPlugin.CHANNEL_NAME, "anything", null, 100).kind);
    }

    @Test
    public void loadingOverlayHidesOnceTheFlutterUiIsDisplayed() {
        startLauncher();
        FDriverFlutterActivity activity = launcher.get();
        assertTrue(activity.findViewById(R.id.progressBar2).isShown());
        // The engine has drawn its first frame.
        activity.onFlutterUiDisplayed();
        assertFalse(activity.findViewById(R.id.progressBar2).isShown());
    }

    @Test
    public void deviceIdChannelAnswersTheDeviceId() {
        DartExecutor dart = startLauncher();
        // A wait of 0 skips FlutterDart's polling loop, so this passes only if the plugin answers
        // synchronously inside sendFromDart.
        FlutterDart.Reply reply = FlutterDart.call(dart, "deviceId_channel", "getDeviceID", null, 0);
        assertEquals("success", reply.kind);
        assertEquals(DeviceUtil.getDeviceID(), reply.value);
        // Guards against both sides being empty, which the equality alone would let through.
        assertTrue(((String) reply.value).length() > 0);
    }
}
