/*
 * Checks that the vendor push channel follows the device maker and that the vendor token reaches
 * the register endpoint. After one setup and registration, the test sets each maker in turn and
 * clears the static brand. It constructs a PushHelper, waits for that vendor's brand and token,
 * then looks for a register request carrying them. The maker, system properties, registration and
 * static brand and token are restored in finally.
 */
package com.brivitro.framework.push;

import android.app.Application;
import android.os.Build;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowSystemProperties;

import server.StandInServer;

import static com.brivitro.framework.push.PushSetup.API;
import static com.brivitro.framework.push.PushSetup.await;
import static com.brivitro.framework.push.PushSetup.register;
import static com.brivitro.framework.push.PushSetup.setup;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Vendor channels. PushManager.init picks the channel by maker in the PushHelper it makes, so after
 * one init (under Robolectric's own maker) and register as PushHandler does, each maker gets its
 * channel the way init picks it: a PushHelper made under that maker. The vendor's token then goes
 * to PushManager, whose own helper re-registers with it.
 */
@RunWith(RobolectricTestRunner.class)
public class PushChannelTest {

    /** A register request on the push API host that names this brand with this token. */
    private static boolean registeredWith(String host, String brand, String token) {
        // Matches a request only when pushBrand and pushRegId equal this brand and token, and
        // brandRegId maps the brand to that same token.
        return StandInServer.requests(host, "/register").stream()
                .map(r -> JsonParser.parseString(r.bodyText()).getAsJsonObject())
                .anyMatch(b -> brand.equals(string(b, "pushBrand")) && token.equals(string(b, "pushRegId"))
                        && b.getAsJsonObject("brandRegId").has(brand)
                        && token.equals(b.getAsJsonObject("brandRegId").get(brand).getAsString()));
    }

    private static String string(JsonObject body, String name) {
        // Returns null for an absent or JSON-null field, so the comparison above yields false
        // instead of throwing.
        return body.has(name) && !body.get(name).isJsonNull() ? body.get(name).getAsString() : null;
    }

    @Test
    public void makerPicksVendorChannelWhoseTokenIsRegistered() throws Exception {
        Application app = setup();
        PushManager push = PushManager.getInstance();
        String registered = register("vendor-driver", "driver");
        assertTrue(registered, registered.startsWith("ok:"));

        // The maker and the static brand and token are saved here so finally can restore them.
        String maker = Build.MANUFACTURER;
        String brand = PushManager.pushBrand;
        String brandToken = PushManager.pushBrandRegisterId;
        // Huawei's channel starts only on EMUI API level above 11
        ShadowSystemProperties.override("ro.build.hw_emui_api_level", "21");
        try {
            for (String[] makerAndBrand : new String[][]{{"Xiaomi", "xiaomi"}, {"HUAWEI", "huawei"}, {"vivo", "vivo"}}) {
                ShadowBuild.setManufacturer(makerAndBrand[0]);
                // Cleared so the await only passes once this maker's channel has set the brand.
                PushManager.pushBrand = null;
                // Constructing the helper picks the channel; the instance itself is not kept.
                new PushHelper(app, push.isDebugMode());
                await(makerAndBrand[1] + "'s token", () -> makerAndBrand[1].equals(PushManager.pushBrand));
                // The token is read once the brand matches and must be non-empty before the
                // register request is checked.
                String token = PushManager.pushBrandRegisterId;
                assertFalse(TextUtils.isEmpty(token));
                await(makerAndBrand[1] + "'s register", () -> registeredWith(API, makerAndBrand[1], token));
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
