package com.brivitro.framework.push;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.brivitro.framework.push.base.bean.PushMessage;
import com.brivitro.framework.push.base.utils.DataManager;
import com.brivitro.framework.push.listener.GetBadgeListener;
import com.brivitro.framework.push.listener.PushGetMessageListener;
import com.brivitro.framework.push.listener.PushReadMessageListener;
import com.brivitro.framework.push.listener.PushRegisterListener;
import com.brivitro.framework.push.listener.PushUnregisterListener;
import com.brivitro.framework.push.listener.SetBadgeListener;
import com.brivitro.mqtt.push.MqttManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import server.PushBroker;
import server.PushEndpoints;
import server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * PushManager as the app's PushHandler drives it. PushManager and ProcessLifecycle keep init-once
 * statics, and Robolectric gives every test a new Application, so each test resets those flags and
 * sets up again on its own Application, as a fresh process would.
 */
@RunWith(RobolectricTestRunner.class)
public class PushManagerTest {

    private static final String API = "push-api.test.example";

    /** PushHandler.setup with isProduction "0": debug (the test hosts), MQTT on. */
    private static Application setup() throws Exception {
        StandInServer.start();
        PushBroker.start();
        setStatic(PushManager.class, "hasInit", false);
        setStatic(ProcessLifecycle.class, "sRegistered", false);
        setStatic(ProcessLifecycle.class, "sForegroundCount", -1);
        Application app = RuntimeEnvironment.getApplication();
        String isProduction = "0";
        PushManager.getInstance().init(app, "0".equals(isProduction), true);
        return app;
    }

    private static void setStatic(Class<?> cls, String name, Object value) throws Exception {
        Field field = cls.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** Runs the main looper (Retrofit callbacks, UI posts) until the condition holds. */
    private static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }

    /** PushHandler.registe: userId and comma-separated tags; answers the registration id. */
    private static String register(String userId, String tags) throws Exception {
        AtomicReference<String> result = new AtomicReference<>();
        PushManager.getInstance().register(new ArrayList<>(Arrays.asList(tags.split(","))), new PushRegisterListener() {
            @Override
            public String getUserId() {
                return userId;
            }

            @Override
            public void onRegisterSuccess(String registerId) {
                result.set("ok:" + registerId);
            }

            @Override
            public void onRegisterFail(String errorMsg) {
                result.set("fail:" + errorMsg);
            }
        });
        await(() -> result.get() != null);
        return result.get();
    }

    @Test
    public void register_keepsTheServersIdAndConnectsMqtt_unregisterClearsItAndDisconnects() throws Exception {
        setup();
        int sent = StandInServer.requests(API, "/register").size();

        String registered = register("driver-17", "north,night");
        assertTrue(registered, registered.startsWith("ok:"));
        String registerId = registered.substring(3);
        StandInServer.Request request = StandInServer.requests(API, "/register").get(sent);
        assertTrue(request.bodyText(), request.bodyText().contains("\"userId\":\"driver-17\""));
        assertTrue(request.bodyText(), request.bodyText().contains("\"tags\":[\"north\",\"night\"]"));
        assertEquals(registerId, PushManager.getInstance().getRegisterId());
        assertEquals(registerId, DataManager.getInstance().getString("KEY_ZPUSH_REGISTER_ID"));
        assertEquals("driver-17", DataManager.getInstance().getString("ZPUSH_USER_ID"));
        // after register the MQTT connection opens with the registration id as client id
        await(() -> MqttManager.getInstance().isConnected() && PushBroker.isConnected(registerId));

        AtomicReference<String> unregistered = new AtomicReference<>();
        PushManager.getInstance().unregister(new PushUnregisterListener() {
            @Override
            public void onUnRegisterSuccess() {
                unregistered.set("ok");
            }

            @Override
            public void onUnRegisterFail() {
                unregistered.set("fail");
            }
        });
        await(() -> unregistered.get() != null);
        assertEquals("ok", unregistered.get());
        assertEquals("", PushManager.getInstance().getRegisterId());
        assertEquals("", DataManager.getInstance().getString("KEY_ZPUSH_REGISTER_ID"));
        await(() -> !MqttManager.getInstance().isConnected() && !PushBroker.isConnected(registerId));
    }

    @Test
    public void serverBadge_readsBackWhatWasSet_localBadgeIsRedrawnWhenTheAppGoesToTheBackground() throws Exception {
        Application app = setup();
        assertTrue(register("driver-18", "badge").startsWith("ok:"));

        AtomicReference<String> set = new AtomicReference<>();
        PushManager.getInstance().setServerBadge(7, new SetBadgeListener() {
            @Override
            public void onSetBadge() {
                set.set("ok");
            }

            @Override
            public void onSetBadgeFail(String errorMsg) {
                set.set("fail:" + errorMsg);
            }
        });
        await(() -> set.get() != null);
        assertEquals("ok", set.get());
        AtomicReference<String> got = new AtomicReference<>();
        PushManager.getInstance().getServerBadge(new GetBadgeListener() {
            @Override
            public void onGetBadge(int serverBadge) {
                got.set("ok:" + serverBadge);
            }

            @Override
            public void onGetBadgeFail(String errorMsg) {
                got.set("fail:" + errorMsg);
            }
        });
        await(() -> got.get() != null);
        assertEquals("ok:7", got.get());

        // 3 unread (cap 99) shows the badge notification; the user clears it; going to the
        // background draws it again
        ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).setup();
        PushManager.getInstance().setLocalApplicationBadgeNumber(99, 3);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(shadowOf(notifications).getNotification(100));
        PushManager.getInstance().clearAllNotifications();
        assertNull(shadowOf(notifications).getNotification(100));
        screen.pause().stop();
        Notification badge = shadowOf(notifications).getNotification(100);
        assertNotNull(badge);
        assertEquals(3, badge.number);
        assertEquals(app.getPackageName() + "_badge", badge.getChannelId());
    }

    @Test
    public void inbox_getAllMessageAnswersTheServersMessages_readMessageMarksThemRead() throws Exception {
        setup();
        String registerId = register("driver-19", "inbox").substring(3);
        long first = PushEndpoints.addMessage(registerId, "Load ready", "Dock 4");
        long second = PushEndpoints.addMessage(registerId, "Route changed", "Via ring road");

        List<PushMessage> unread = getAllMessage(false);
        List<String> mine = new ArrayList<>();
        for (PushMessage m : unread) {
            if (m.getMsgId() == first || m.getMsgId() == second) {
                mine.add(m.getTitle() + "/" + m.getContent() + "/" + m.getStatus());
            }
        }
        assertEquals(Arrays.asList("Load ready/Dock 4/0", "Route changed/Via ring road/0"), mine);

        AtomicReference<String> read = new AtomicReference<>();
        PushManager.getInstance().readMessage(Collections.singletonList(String.valueOf(first)), new PushReadMessageListener() {
            @Override
            public void onReadMessage() {
                read.set("ok");
            }

            @Override
            public void onReadMessageFail(String errorMsg) {
                read.set("fail:" + errorMsg);
            }
        });
        await(() -> read.get() != null);
        assertEquals("ok", read.get());
        List<Long> stillUnread = new ArrayList<>();
        for (PushMessage m : getAllMessage(false)) {
            stillUnread.add(m.getMsgId());
        }
        assertFalse(stillUnread.contains(first));
        assertTrue(stillUnread.contains(second));
    }

    private static List<PushMessage> getAllMessage(boolean history) throws Exception {
        AtomicReference<List<PushMessage>> result = new AtomicReference<>();
        PushManager.getInstance().getAllMessage(history, null, new PushGetMessageListener() {
            @Override
            public void onGetAllMessage(List<PushMessage> messageList) {
                result.set(messageList);
            }

            @Override
            public void onGetMessageFail() {
                throw new AssertionError("getAllMessage failed");
            }
        });
        await(() -> result.get() != null);
        return result.get();
    }

    @Test
    public void wrongSignature_isRefusedByTheServer_andTheListenerHearsIt() throws Exception {
        setup();
        int sent = StandInServer.requests(API, "/register").size();
        // the app signs with PushManager.SECRET_KEY (its meta-data secret); sign with another one
        String secret = PushManager.SECRET_KEY;
        PushManager.SECRET_KEY = "not-the-app-secret";
        try {
            assertEquals("fail:register onFailure:sign error", register("driver-20", "sign"));
        } finally {
            PushManager.SECRET_KEY = secret;
        }
        assertEquals(sent + 1, StandInServer.requests(API, "/register").size());
    }
}
