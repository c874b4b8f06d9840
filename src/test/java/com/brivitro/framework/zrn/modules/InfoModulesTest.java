/*
 * Checks the info modules against the adapters set on the ZOriginalManager singleton. RNEnv merges
 * the app's env map over its own values, and RNUser answers through a callback with either the
 * app's user map or an empty map. The adapters are cleared after each test because the singleton
 * outlives it.
 */
package com.brivitro.framework.zrn.modules;

import android.app.Activity;

import com.brivitro.framework.original.core.ZOriginalManager;
import com.facebook.react.bridge.ReadableMap;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class InfoModulesTest {

    @After
    public void tearDown() {
        ZOriginalManager.getInstance().setEnvAdapter(null).setUserAdapter(null);
    }

    @Test
    public void envGivesScreenAndAppValuesWithTheAppsOverAndUserIsTheAppsOrEmpty() {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        Js js = new Js(page);

        // ZRNEnv: screen sizes in dp, navigation = status bar + title bar; the app's env merged over
        Map<String, Object> appEnv = new HashMap<>();
        appEnv.put("env", "pro");
        appEnv.put("site", 7);
        // The adapter is a supplier that is read when envs() runs, so it must be set before that
        // call.
        ZOriginalManager.getInstance().setEnvAdapter(() -> appEnv);
        ReadableMap env = new RNEnv(js.context).envs();
        assertEquals("pro", env.getString("env"));
        // "host" comes from RNEnv itself; the app's map has no such key, so the value survives the
        // merge.
        assertEquals("dev", env.getString("host"));
        // An int in the app's map comes back through getInt.
        assertEquals(7, env.getInt("site"));
        assertEquals(320, env.getInt("screenW"));
        assertEquals(24, env.getInt("stateBarH"));
        assertEquals(24 + 40, env.getInt("navigationH"));
        assertEquals(page.getPackageName(), env.getString("bundleId"));

        // ZRNUser: {} without the app's user, else the app's map
        ZOriginalManager.getInstance().setUserAdapter(null);
        Js.Reply user = new Js.Reply();
        // Both calls answer into the same Reply, so values 0 and 1 are the answers without and
        // then with the user adapter, in call order.
        new RNUser(js.context).get(user);
        ZOriginalManager.getInstance().setUserAdapter(() -> Map.of("userId", "13800000001", "truck", Map.of("plate", "沪A1")));
        new RNUser(js.context).get(user);
        assertEquals(Map.of(), ((ReadableMap) user.values.get(0)).toHashMap());
        assertEquals(Map.of("userId", "13800000001", "truck", Map.of("plate", "沪A1")), ((ReadableMap) user.values.get(1)).toHashMap());
    }
}
