/*
 * Drives two event modules through the Js helper's recorded emitter. RNNotify delivers a posted
 * notification to the JS of the context that subscribed, to the LegoReactEventBus listeners and to
 * the window notify manager. RNBackgroundTimer emits timer events while holding a wake lock.
 * Timers run on Robolectric's paused main looper, so time only moves when the test idles it.
 */
package com.brivitro.framework.zrn.modules;

import android.app.Activity;
import android.os.PowerManager;

import com.brivitro.framework.zmas.window.api.notify.ZMASNotifyManager;
import com.brivitro.framework.zrn.LegoReactEventBus;
import com.brivitro.framework.zrn.utils.ReadableMapUtil;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.ReadableMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPowerManager;

import java.util.concurrent.TimeUnit;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class EventModulesTest {

    @Test
    public void notificationsReachSubscribedPagesListenersAndWindowsAndTimersFireJsEvents() {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        // Two contexts on the same page, so the test can tell the subscriber's JS from the
        // poster's.
        Js listening = new Js(page);
        Js posting = new Js(page);
        List<Object> heard = new ArrayList<>();
        // Bus listeners and window notifications feed the same list, so its order shows which one
        // was reached first.
        LegoReactEventBus.ReactEventListener listener = (context, name, data) -> heard.add(name + " " + data);
        LegoReactEventBus.getInstance().addReactEventListener(listener);
        ZMASNotifyManager.getInstance().add(page, "orderChanged", heard::add);

        // ZRNNotify: JS gets NotifyEvent with the name in __zrnName, only where it was added
        RNNotify subscriber = new RNNotify(listening.context);
        subscriber.addNotify("orderChanged");
        new RNNotify(posting.context).post(JavaOnlyMap.of("name", "orderChanged", "params", JavaOnlyMap.of("id", "A1")));
        ShadowLooper.idleMainLooper();
        // The params map reaches JS with __zrnName added beside its own keys.
        assertEquals(List.of(Map.of("id", "A1", "__zrnName", "orderChanged")),
                List.of(ReadableMapUtil.toHashMap((ReadableMap) listening.events("NotifyEvent").get(0))));
        assertTrue(posting.events.isEmpty());
        // The bus listener hears first, with name and data; the window manager then hears the data
        // alone.
        assertEquals(List.of("orderChanged {id=A1}", Map.of("id", "A1")), heard);
        subscriber.remove("orderChanged");
        // After remove, the same post adds no further NotifyEvent for the former subscriber.
        new RNNotify(posting.context).post(JavaOnlyMap.of("name", "orderChanged"));
        assertEquals(1, listening.events.size());
        // Both registries are singletons that outlive the test, so their entries are removed here.
        LegoReactEventBus.getInstance().removeReactEventListener(listener);
        ZMASNotifyManager.getInstance().remove(page, "orderChanged");

        // RNBackgroundTimer: start holds a wake lock and fires after the delay (a restart replaces
        // it); stop releases; setTimeout fires its id
        RNBackgroundTimer timer = new RNBackgroundTimer(listening.context);
        timer.start(5000);
        // The second start replaces the 5000 ms one; idling 6000 ms covers both delays, so a
        // single event proves the first was cancelled.
        timer.start(1000);
        // The most recently created wake lock, which must be the one the timer took.
        PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
        assertTrue(lock.isHeld());
        ShadowLooper.idleMainLooper(6000, TimeUnit.MILLISECONDS);
        assertEquals(1, listening.events("backgroundTimer").size());
        timer.stop();
        assertFalse(lock.isHeld());
        timer.setTimeout(7, 500);
        // Advancing exactly the 500 ms delay is enough for the timeout to fire, with its id 7 as
        // the data.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertEquals(List.of(7), listening.events("backgroundTimer.timeout"));
    }
}
