/*
 * Helpers shared by the push tests. setup() starts StandInServer, and fresh() puts PushManager's
 * and ProcessLifecycle's init-once statics and the MQTT client back to the state of a fresh
 * process; then PushManager inits on the current test's Application. The order matters: fresh()
 * runs before init, because init would otherwise find hasInit already set by an earlier test.
 * register() and other listener calls go through answer(), which waits in await() while the main
 * looper is turned, since Retrofit callbacks and UI posts only run when it is idled.
 */
package com.brivitro.framework.push;

import android.app.Application;

import com.brivitro.framework.push.listener.PushRegisterListener;
import com.brivitro.framework.tools.WorkQueueUtil;
import com.brivitro.mqtt.push.MqttManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import server.PushBroker;
import server.StandInServer;

import static org.junit.Assert.fail;

/**
 * What the push tests share: PushHandler's setup and registe. PushManager and ProcessLifecycle keep
 * init-once statics that outlive a test (and a test class), and Robolectric gives every test a new
 * Application, so setup resets those flags, and MQTT, and inits on this test's Application, as a
 * fresh process would.
 */
public final class PushSetup {

    /** The push API host of a debug init. */
    static final String API = "push-api.test.example";

    private PushSetup() {
    }

    /** PushHandler.setup with isProduction "0": debug (the test hosts), MQTT on. */
    static Application setup() throws Exception {
        StandInServer.start();
        fresh();
        Application app = RuntimeEnvironment.getApplication();
        String isProduction = "0";
        // "0".equals(isProduction) is true here, so the second argument is true for a debug init,
        // and the third turns MQTT on.
        PushManager.getInstance().init(app, "0".equals(isProduction), true);
        return app;
    }

    /** PushManager's init-once statics and MQTT as a fresh process has them, the broker running. */
    public static void fresh() throws Exception {
        // The broker starts before anything touches MQTT, so the connect that follows init has
        // something to reach.
        PushBroker.start();
        quietMqtt();
        // Each value must box to the field's type: Boolean false for the two flags, Integer -1 for
        // sForegroundCount.
        setStatic(PushManager.class, "hasInit", false);
        setStatic(ProcessLifecycle.class, "sRegistered", false);
        setStatic(ProcessLifecycle.class, "sForegroundCount", -1);
    }

    /**
     * A fresh process has no MQTT client and no connect under way. A connect the last test left
     * running would, on success, drop this test's connect from the work queue, and closing a client
     * while it connects leaves that connect unanswered until its timeout, so MQTT is closed while the
     * work queue is held idle.
     */
    private static void quietMqtt() throws Exception {
        MqttManager mqtt = MqttManager.getInstance();
        Field field = MqttManager.class.getDeclaredField("mMqttWorkQueue");
        field.setAccessible(true);
        // held opens only when the queue reaches this task, that is, after any connect queued
        // before it has finished. closed keeps the queue blocked until the disconnect below is
        // done.
        CountDownLatch held = new CountDownLatch(1);
        CountDownLatch closed = new CountDownLatch(1);
        ((WorkQueueUtil) field.get(mqtt)).post(() -> {
            held.countDown();
            try {
                // The wait is capped at 20 seconds, so a missed countDown cannot block the MQTT
                // work queue for good.
                closed.await(20, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                // Restores the interrupt flag that await() cleared, so the queue's thread can
                // still see it.
                Thread.currentThread().interrupt();
            }
        });
        await("the MQTT connect of the last test", () -> held.getCount() == 0);
        // The disconnect runs while the queue is held, so no connect can start during it. Idling
        // the main looper lets anything the disconnect posted run before the queue is let go.
        mqtt.disconnect();
        ShadowLooper.idleMainLooper();
        closed.countDown();
    }

    private static void setStatic(Class<?> cls, String name, Object value) throws Exception {
        // Reads the private field by reflection; passing null to set() targets the static value.
        Field field = cls.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** PushHandler.registe: userId and comma-separated tags; answers "ok:&lt;registration id&gt;" or "fail:&lt;message&gt;". */
    static String register(String userId, String tags) throws Exception {
        // The comma-separated tags become a mutable list, e.g. "north,night" gives [north, night].
        // getUserId is how the listener hands PushManager the user id.
        return answer("register", done -> PushManager.getInstance().register(new ArrayList<>(Arrays.asList(tags.split(","))), new PushRegisterListener() {
            @Override
            public String getUserId() {
                return userId;
            }

            @Override
            public void onRegisterSuccess(String registerId) {
                done.accept("ok:" + registerId);
            }

            @Override
            public void onRegisterFail(String errorMsg) {
                done.accept("fail:" + errorMsg);
            }
        }));
    }

    /** Makes the call, handing it what its listener answers with, and waits for the answer. */
    static <T> T answer(String what, Consumer<Consumer<T>> call) throws InterruptedException {
        // The answer counts as ready once the reference is non-null, so a listener that answered
        // null would make answer() time out. A later answer overwrites an earlier one.
        AtomicReference<T> answer = new AtomicReference<>();
        call.accept(answer::set);
        await(what, () -> answer.get() != null);
        return answer.get();
    }

    /** Runs the main looper (Retrofit callbacks, UI posts) until the condition holds. */
    static void await(String what, BooleanSupplier done) throws InterruptedException {
        // The 20-second deadline is wall-clock time, not looper time.
        long end = System.currentTimeMillis() + 20_000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                // fail() throws AssertionError, which ends the loop and the test.
                fail("timed out waiting for " + what);
            }
            // Idling runs what background threads have posted to the main looper; the 20 ms sleep
            // gives those threads time to post more.
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }
}
