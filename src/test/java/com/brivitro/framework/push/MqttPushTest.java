package com.brivitro.framework.push;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.brivitro.framework.push.base.LegoPushMessageActivity;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import server.PushBroker;
import server.StandInServer;

import static com.brivitro.framework.push.PushSetup.await;
import static com.brivitro.framework.push.PushSetup.register;
import static com.brivitro.framework.push.PushSetup.setup;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The MQTT channel as PushHandler starts it (setup, then registe): a message published to the
 * broker becomes a notification, its repeat is dropped, and its tap reaches the push listener.
 * Message ids are new per run.
 */
@RunWith(RobolectricTestRunner.class)
public class MqttPushTest {

    /**
     * The data field is a JSON string nested inside the payload, so its quotes are escaped twice;
     * BRAND_TRACE_ID is derived from the message id.
     */
    private static String payload(String msgId, String title) {
        return "{\"ZPUSH_MSG_ID\":\"" + msgId + "\",\"BRAND_TRACE_ID\":\"trace-" + msgId + "\",\"legoChannel\":6,"
                + "\"legoType\":1,\"title\":\"" + title + "\",\"content\":\"Gate 3, dock 7\",\"data\":\"{\\\"orderId\\\":\\\"42\\\"}\"}";
    }

    /** Receipts of the message with this type, registration id and trace id that the callback server received. */
    private static long receipts(String host, String registrationId, String msgId, int type) {
        // Counts callback requests whose JSON body matches all four fields; the test uses type 1
        // for arrival and type 2 for click.
        return StandInServer.requests(host, "/callback/mqtt").stream()
                .map(r -> JsonParser.parseString(r.bodyText()).getAsJsonObject())
                .filter(b -> msgId.equals(b.get("msgId").getAsString()) && b.get("type").getAsInt() == type
                        && registrationId.equals(b.get("registrationId").getAsString())
                        && ("trace-" + msgId).equals(b.get("traceId").getAsString()))
                .count();
    }

    /**
     * Counts heard broadcasts with this action type whose parceled message has this msgId.
     */
    private static long heard(List<Intent> heard, String actionType, String msgId) {
        return heard.stream().filter(i -> actionType.equals(i.getStringExtra(PushManager.EXTRA_ACTION_TYPE))
                && msgId.equals(((PushNotificationMessage) i.getParcelableExtra(PushManager.EXTRA_PUSH_MESSAGE)).msgId)).count();
    }

    @Test
    public void brokerMessageBecomesNotificationRepeatIsDroppedAndTapReachesListener() throws Exception {
        Application app = setup();
        PushManager push = PushManager.getInstance();

        // what a LegoPushReceiver subclass would hear: PushHelper's package broadcast
        List<Intent> heard = new CopyOnWriteArrayList<>();
        IntentFilter filter = new IntentFilter(PushManager.RECEIVER_ACTION);
        // The filter needs the package name as a category, so it only matches broadcasts that
        // carry that category.
        filter.addCategory(app.getPackageName());
        BroadcastReceiver listener = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                heard.add(intent);
            }
        };
        app.registerReceiver(listener, filter, Context.RECEIVER_NOT_EXPORTED);

        String registered = register("mqtt-driver", "driver");
        // A successful registration reads "ok:" followed by the client id, so substring(3) leaves
        // the id, e.g. "ok:abc" gives "abc".
        assertTrue(registered, registered.startsWith("ok:"));
        String clientId = registered.substring(3);
        // Messages are published only after the broker reports this client connected.
        await("the app's MQTT client", () -> PushBroker.isConnected(clientId));

        String callbackHost = "push-callback.test.example";
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        String first = "mqtt-" + UUID.randomUUID();
        String second = "mqtt-" + UUID.randomUUID();

        PushBroker.publish(clientId, payload(first, "New order"));
        // The notification is looked up under id first.hashCode(), the id the test expects the
        // push code to use for this message.
        await("the notification", () -> shadowOf(notifications).getNotification(first.hashCode()) != null);
        Notification shown = shadowOf(notifications).getNotification(first.hashCode());
        assertEquals("New order", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Gate 3, dock 7", shown.extras.getString(Notification.EXTRA_TEXT));
        // Exactly one arrival receipt is expected for the first message.
        await("the arrival receipt", () -> receipts(callbackHost, clientId, first, 1) == 1);

        // the repeat is handled before the next message on the client's thread, so once the next
        // one has arrived the repeat would have too
        PushBroker.publish(clientId, payload(first, "New order"));
        PushBroker.publish(clientId, payload(second, "Second order"));
        await("the next message", () -> heard(heard, "onNotifyMessageArrived", second) == 1);
        // The first message was published twice but heard only once.
        assertEquals(1, heard(heard, "onNotifyMessageArrived", first));

        // tap: the content intent goes to MqttMessageReceiver
        shown.contentIntent.send();
        await("the opened message", () -> heard(heard, "onNotifyMessageOpened", first) == 1);
        PushNotificationMessage opened = heard.stream()
                .filter(i -> "onNotifyMessageOpened".equals(i.getStringExtra(PushManager.EXTRA_ACTION_TYPE)))
                .findFirst().get().getParcelableExtra(PushManager.EXTRA_PUSH_MESSAGE);
        assertEquals("New order", opened.notificationTitle);
        // The data field arrives unescaped as the notification extras.
        assertEquals("{\"orderId\":\"42\"}", opened.notificationExtras);
        await("the click receipt", () -> receipts(callbackHost, clientId, first, 2) == 1);

        // Teardown waits for the client to disconnect, so no connection carries over into another
        // test.
        app.unregisterReceiver(listener);
        push.unregister();
        await("the MQTT client to leave", () -> !PushBroker.isConnected(clientId));
    }

    @Test
    public void tapWithExtrasThatAreNotJsonClosesTheTrampoline() {
        Application app = RuntimeEnvironment.getApplication();
        // The extras are plain text rather than JSON, and the trampoline must still finish.
        Intent tap = new Intent(app, LegoPushMessageActivity.class).putExtra("notificationExtras", "Gate 3, dock 7");
        LegoPushMessageActivity trampoline = Robolectric.buildActivity(LegoPushMessageActivity.class, tap).setup().get();
        assertTrue(trampoline.isFinishing());
    }
}
