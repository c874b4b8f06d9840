/*
 * Robolectric tests for the plug-in manager, a reflection helper and the app life-cycle listener.
 * The first test records what each plug-in receives. It checks that config goes only to the named
 * plug-in, that a plug-in throwing in init does not stop the next, and that the adapter comes back
 * unchanged. The others check that ReflectionUtils matches boxed Long and Double to primitive
 * parameters, and that a listener initialised twice reports each event once.
 */
package com.brivitro.framework.original.core;

import android.app.Activity;
import android.app.Application;

import com.brivitro.framework.original.core.adapter.ZOriginalUserAdapter;
import com.brivitro.framework.original.core.app.life.ActivityLifeCallbacks;
import com.brivitro.framework.original.core.app.life.AppActivityLifeCycleListener;
import com.brivitro.framework.original.core.bean.ZOriginalUserInfo;
import com.brivitro.framework.original.core.util.ReflectionUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
public class ZOriginalManagerTest {

    /**
     * Fake plug-in that appends each argument it receives to calls, in order. The one named Broken
     * throws from init only after recording.
     */
    static class RecordingOriginal implements IOriginal {
        final String name;
        final List<Object> calls = new ArrayList<>();

        RecordingOriginal(String name) {
            this.name = name;
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public void setConfigParameters(Map<String, Object> map) {
            calls.add(map);
        }

        @Override
        public void init(Application application, String appKey, int env) {
            calls.add(appKey + "/" + env);
            if (name.equals("Broken")) throw new IllegalStateException("init failed");
        }

        @Override
        public void login(ZOriginalUserInfo userInfo) {
            calls.add(userInfo.userId);
        }
    }

    @Test
    public void managerHandsPluginsTheirConfigInitLoginLogoutAndHoldsTheAdapters() {
        Application app = RuntimeEnvironment.getApplication();
        RecordingOriginal broken = new RecordingOriginal("Broken");
        RecordingOriginal plugin = new RecordingOriginal("Plugin");
        ZOriginalUserAdapter userAdapter = () -> Collections.singletonMap("userId", "u1");
        Map<String, Object> params = Collections.singletonMap("k", "v");
        ZOriginalManager manager = ZOriginalManager.getInstance()
                .register(broken, plugin)
                .setConfigParameters("Plugin", params)
                .setUserAdapter(userAdapter);

        manager.init(app, "appKey", 1);
        manager.login(new ZOriginalUserInfo("u1", "c1", "n1", "s1"));
        manager.logout();

        // A plug-in that throws does not stop the next one; logout is a default no-op.
        assertEquals(Arrays.asList("appKey/1", "u1"), broken.calls);
        // Only Plugin received the params map, and it arrived before init.
        assertEquals(Arrays.asList(params, "appKey/1", "u1"), plugin.calls);
        assertSame(userAdapter, manager.getUserAdapter());
    }

    @Test
    public void reflectionFindsMethodsTakingPrimitiveLongAndDouble() {
        StringBuilder text = new StringBuilder();
        // 5L and 0.5 are boxed here, so these calls succeed only if append(long) and
        // append(double) are found, giving 5 and then 0.5.
        ReflectionUtils.execObjectMethodByName(text, "append", 5L);
        ReflectionUtils.execObjectMethodByName(text, "append", 0.5);
        assertEquals("50.5", text.toString());
    }

    @Test
    public void lifeCycleListenerDispatchesOnceAndTellsForegroundAndBackground() {
        List<String> events = new ArrayList<>();
        AppActivityLifeCycleListener listener = AppActivityLifeCycleListener.getInstance();
        listener.init(RuntimeEnvironment.getApplication());
        // A second init must not register the callbacks again, or every event below would appear
        // twice.
        listener.init(RuntimeEnvironment.getApplication());
        listener.addListener(new ActivityLifeCallbacks() {
            @Override
            public void onResume(Activity activity) {
                events.add("resume");
            }

            @Override
            public void onAppForeground(Activity activity) {
                events.add("foreground");
            }

            @Override
            public void onAppBackground(Activity activity) {
                events.add("background");
            }
        });
        ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup();
        ActivityController<Activity> second = Robolectric.buildActivity(Activity.class).setup();
        first.pause().stop();
        second.pause().stop();
        // Foreground is reported before the first resume, and the second activity's resume adds no
        // foreground. Background fires only after both activities are stopped.
        assertEquals(Arrays.asList("foreground", "resume", "resume", "background"), events);
    }
}
