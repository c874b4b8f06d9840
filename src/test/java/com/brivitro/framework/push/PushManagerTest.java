/*
 * Tests PushManager's registration, server and local badges, message inbox and request signing,
 * each through the same asynchronous round trip. Each test first calls setup(), so PushManager
 * inits on that test's own Application with the flags a fresh process has. Every listener-based
 * call goes through answer(). answer() hands the call a sink for the listener's result and turns
 * the main looper until the sink is filled, so listener callbacks run on the test thread. Counts
 * of recorded /register requests are taken before acting, because the request list may already
 * hold calls made earlier in the run.
 */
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
import com.brivitro.framework.push.listener.PushUnregisterListener;
import com.brivitro.framework.push.listener.SetBadgeListener;
import com.brivitro.mqtt.push.MqttManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import server.PushBroker;
import server.PushEndpoints;
import server.StandInServer;

import static com.brivitro.framework.push.PushSetup.API;
import static com.brivitro.framework.push.PushSetup.answer;
import static com.brivitro.framework.push.PushSetup.await;
import static com.brivitro.framework.push.PushSetup.register;
import static com.brivitro.framework.push.PushSetup.setup;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * PushManager as the app's PushHandler drives it; each test sets up afresh on its own Application
 * (PushSetup).
 */
@RunWith(RobolectricTestRunner.class)
public class PushManagerTest {

    @Test
    public void register_keepsTheServersIdAndConnectsMqtt_unregisterClearsItAndDisconnects() throws Exception {
        setup();
        // The request list may already hold earlier /register calls, so this count is the index of
        // the call this test makes next, which get(sent) reads below.
        int sent = StandInServer.requests(API, "/register").size();

        String registered = register("driver-17", "north,night");
        // register answers "ok:<id>" on success. The prefix is checked first, with the whole
        // answer as the message so a "fail:..." text shows on failure. The id is everything after
        // those three characters.
        assertTrue(registered, registered.startsWith("ok:"));
        String registerId = registered.substring(3);
        StandInServer.Request request = StandInServer.requests(API, "/register").get(sent);
        // The body is checked as JSON text: the userId as given, and "north,night" split into a
        // tags array in the given order.
        assertTrue(request.bodyText(), request.bodyText().contains("\"userId\":\"driver-17\""));
        assertTrue(request.bodyText(), request.bodyText().contains("\"tags\":[\"north\",\"night\"]"));
        // The server's id is kept in two places, in PushManager and in DataManager under
        // KEY_ZPUSH_REGISTER_ID, and the user id is kept under ZPUSH_USER_ID.
        assertEquals(registerId, PushManager.getInstance().getRegisterId());
        assertEquals(registerId, DataManager.getInstance().getString("KEY_ZPUSH_REGISTER_ID"));
        assertEquals("driver-17", DataManager.getInstance().getString("ZPUSH_USER_ID"));
        // after register the MQTT connection opens with the registration id as client id
        await("the MQTT connection", () -> MqttManager.getInstance().isConnected() && PushBroker.isConnected(registerId));

        // unregister answers through a listener, so each outcome becomes a string that answer()
        // can wait on. A "fail" answer then fails the equality instead of timing out.
        assertEquals("ok", answer("unregister", done -> PushManager.getInstance().unregister(new PushUnregisterListener() {
            @Override
            public void onUnRegisterSuccess() {
                done.accept("ok");
            }

            @Override
            public void onUnRegisterFail() {
                done.accept("fail");
            }
        })));
        // After unregister the id reads back as the empty string, not null, both in PushManager
        // and in DataManager.
        assertEquals("", PushManager.getInstance().getRegisterId());
        assertEquals("", DataManager.getInstance().getString("KEY_ZPUSH_REGISTER_ID"));
        // The disconnect must show at both ends: in the client's own connected flag and in the
        // broker's view of that client id.
        await("the MQTT disconnect", () -> !MqttManager.getInstance().isConnected() && !PushBroker.isConnected(registerId));
    }

    @Test
    public void serverBadge_readsBackWhatWasSet_localBadgeIsRedrawnWhenTheAppGoesToTheBackground() throws Exception {
        // The Application that setup() returns is the one whose NotificationManager holds the
        // badge notification checked below.
        Application app = setup();
        assertTrue(register("driver-18", "badge").startsWith("ok:"));

        // The server badge round-trips: 7 set here must come back from getServerBadge as "ok:7".
        // Each failure answer carries the listener's error text.
        assertEquals("ok", answer("setServerBadge", done -> PushManager.getInstance().setServerBadge(7, new SetBadgeListener() {
            @Override
            public void onSetBadge() {
                done.accept("ok");
            }

            @Override
            public void onSetBadgeFail(String errorMsg) {
                done.accept("fail:" + errorMsg);
            }
        })));
        assertEquals("ok:7", answer("getServerBadge", done -> PushManager.getInstance().getServerBadge(new GetBadgeListener() {
            @Override
            public void onGetBadge(int serverBadge) {
                done.accept("ok:" + serverBadge);
            }

            @Override
            public void onGetBadgeFail(String errorMsg) {
                done.accept("fail:" + errorMsg);
            }
        })));

        // 3 unread (cap 99) shows the badge notification; the user clears it; going to the
        // background draws it again
        ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).setup();
        // The badge is posted as notification id 100 on the app's NotificationManager and is read
        // through its Robolectric shadow.
        PushManager.getInstance().setLocalApplicationBadgeNumber(99, 3);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(shadowOf(notifications).getNotification(100));
        // clearAllNotifications also removes the badge notification, so id 100 is gone until the
        // app leaves the foreground.
        PushManager.getInstance().clearAllNotifications();
        assertNull(shadowOf(notifications).getNotification(100));
        // Stopping the only started activity sends the app to the background. The badge must then
        // come back with the same count of 3, on a channel named after the package plus "_badge".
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
        // addMessage returns the id of the message it files for this registration. The ids let the
        // filter below ignore any other messages in the list.
        long first = PushEndpoints.addMessage(registerId, "Load ready", "Dock 4");
        long second = PushEndpoints.addMessage(registerId, "Route changed", "Via ring road");

        // With history false the listing holds unread messages. Both new messages must appear in
        // the order they were added, with status 0.
        List<PushMessage> unread = getAllMessage(false);
        List<String> mine = new ArrayList<>();
        for (PushMessage m : unread) {
            if (m.getMsgId() == first || m.getMsgId() == second) {
                mine.add(m.getTitle() + "/" + m.getContent() + "/" + m.getStatus());
            }
        }
        assertEquals(Arrays.asList("Load ready/Dock 4/0", "Route changed/Via ring road/0"), mine);

        // readMessage takes message ids as strings, hence String.valueOf of the long id. A
        // single-element list marks only the first message.
        assertEquals("ok", answer("readMessage", done -> PushManager.getInstance().readMessage(
                Collections.singletonList(String.valueOf(first)), new PushReadMessageListener() {
            @Override
            public void onReadMessage() {
                done.accept("ok");
            }

            @Override
            public void onReadMessageFail(String errorMsg) {
                done.accept("fail:" + errorMsg);
            }
        })));
        // Listing unread messages again: the one just read must be gone and the other must still
        // be there.
        List<Long> stillUnread = new ArrayList<>();
        for (PushMessage m : getAllMessage(false)) {
            stillUnread.add(m.getMsgId());
        }
        assertFalse(stillUnread.contains(first));
        assertTrue(stillUnread.contains(second));
    }

    /**
     * Lists messages through the listener, passing null as the middle argument. A failure throws
     * from the callback instead of answering, so a failed listing can never pass as a list.
     */
    private static List<PushMessage> getAllMessage(boolean history) throws Exception {
        return answer("getAllMessage", done -> PushManager.getInstance().getAllMessage(history, null, new PushGetMessageListener() {
            @Override
            public void onGetAllMessage(List<PushMessage> messageList) {
                done.accept(messageList);
            }

            @Override
            public void onGetMessageFail() {
                throw new AssertionError("getAllMessage failed");
            }
        }));
    }

    @Test
    public void wrongSignature_isRefusedByTheServer_andTheListenerHearsIt() throws Exception {
        setup();
        // Taken before the call so that the check at the end counts exactly this test's /register
        // requests.
        int sent = StandInServer.requests(API, "/register").size();
        // the app signs with PushManager.SECRET_KEY (its meta-data secret); sign with another one
        String secret = PushManager.SECRET_KEY;
        // SECRET_KEY is a static that outlives the test. It is swapped inside try and restored in
        // finally, so a failed assertion cannot leave later tests signing with the wrong secret.
        PushManager.SECRET_KEY = "not-the-app-secret";
        try {
            // The failure text carries the server's "sign error" after the "register onFailure:"
            // prefix, so the refusal came from the server and not from the client.
            assertEquals("fail:register onFailure:sign error", register("driver-20", "sign"));
        } finally {
            PushManager.SECRET_KEY = secret;
        }
        // Exactly one more /register reached the server: the request was sent and refused, neither
        // held back in the client nor retried.
        assertEquals(sent + 1, StandInServer.requests(API, "/register").size());
    }
}
