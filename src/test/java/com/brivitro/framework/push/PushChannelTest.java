package com.brivitro.framework.push;

import android.app.Application;
import android.os.Build;
import android.text.TextUtils;

import com.brivitro.framework.push.listener.PushRegisterListener;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemProperties;

import java.util.Collections;
import java.util.function.BooleanSupplier;

import server.PushBroker;
import server.StandInServer;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

/**
 * Vendor channels. PushManager.init picks the channel by maker in the PushHelper it makes, and it
 * runs once per sandbox (a second init is refused, and other classes may have run it first with
 * Robolectric's own maker), so after one init and register as PushHandler does, each maker gets
 * its channel the way init picks it: a PushHelper made under that maker. The vendor's token then
 * goes to PushManager, whose own helper re-registers with it.
 */
@RunWith(RobolectricTestRunner.class)
public class PushChannelTest {

    private static void await(String what, BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 20_000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }

    /** A register request on the push API host that names this brand with this token. */
    private static boolean registeredWith(String host, String brand, String token) {
        return StandInServer.requests(host, "/register").stream()
                .map(r -> JsonParser.parseString(r.bodyText()).getAsJsonObject())
                .anyMatch(b -> brand.equals(string(b, "pushBrand")) && token.equals(string(b, "pushRegId"))
                        && b.getAsJsonObject("brandRegId").has(brand)
                        && token.equals(b.getAsJsonObject("brandRegId").get(brand).getAsString()));
    }

    private static String string(JsonObject body, String name) {
        return body.has(name) && !body.get(name).isJsonNull() ? body.get(name).getAsString() : null;
    }

    @Test
    public void makerPicksVendorChannelWhoseTokenIsRegistered() throws Exception {
        StandInServer.start();
        PushBroker.start();
        Application app = RuntimeEnvironment.getApplication();
        PushManager push = PushManager.getInstance();
        push.init(app, true, true);
        boolean[] registered = new boolean[1];
        push.register(Collections.singletonList("driver"), new PushRegisterListener() {
            @Override
            public void onRegisterSuccess(String registerId) {
                registered[0] = true;
            }

            @Override
            public void onRegisterFail(String errorMsg) {
            }

            @Override
            public String getUserId() {
                return "vendor-driver";
            }
        });
        await("register", () -> registered[0]);

        String apiHost = push.isDebugMode() ? "push-api.test.example" : "push-api.example";
        String maker = Build.MANUFACTURER;
        String brand = PushManager.pushBrand;
        String brandToken = PushManager.pushBrandRegisterId;
        // Huawei's channel starts only on EMUI API level above 11
        ShadowSystemProperties.override("ro.build.hw_emui_api_level", "21");
        try {
            for (String[] makerAndBrand : new String[][]{{"Xiaomi", "xiaomi"}, {"HUAWEI", "huawei"}, {"vivo", "vivo"}}) {
                ShadowBuild.setManufacturer(makerAndBrand[0]);
                PushManager.pushBrand = null;
                new PushHelper(app, push.isDebugMode());
                await(makerAndBrand[1] + "'s token", () -> makerAndBrand[1].equals(PushManager.pushBrand));
                String token = PushManager.pushBrandRegisterId;
                assertFalse(TextUtils.isEmpty(token));
                await(makerAndBrand[1] + "'s register", () -> registeredWith(apiHost, makerAndBrand[1], token));
            }
        } finally {
            ShadowBuild.setManufacturer(maker);
            ShadowSystemProperties.reset();
            push.unregister();
            PushManager.pushBrand = brand;
            PushManager.pushBrandRegisterId = brandToken;
        }
    }
}
