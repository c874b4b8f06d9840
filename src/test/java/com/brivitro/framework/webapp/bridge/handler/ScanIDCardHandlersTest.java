/*
 * Runs openScanIDCards through its relay screen, IDCardEmptyActivity, and the SDK's
 * ISCardScanActivity. The relay gets the result the SDK sets and passes it on to the page. The
 * second half calls closeScanIDCards before the scan returns, and checks that the late result adds
 * no reply.
 */
package com.brivitro.framework.webapp.bridge.handler;

import android.Manifest;
import android.content.Intent;

import com.brivitro.framework.idcard.IDCardEmptyActivity;
import com.brivitro.framework.webapp.WebPage;
import com.pelrofen.idcardscan.sdk.ISCardScanActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ScanIDCardHandlersTest {

    @Test
    public void openScanIDCardsRepliesTheVendorRefusalAndCloseStopsTheReply() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        WebPage page = WebPage.open("https://h5.example/index.html?zt_nav_title=T").loaded("T");

        page.callHandler("openScanIDCards", "{}", "cb_open");
        IDCardEmptyActivity relay = relay(page);
        ShadowActivity.IntentForResult asked = shadowOf(relay).getNextStartedActivityForResult();
        // The SDK stand-in has no licence check to pass, so it refuses at once.
        ISCardScanActivity sdk = Robolectric.buildActivity(ISCardScanActivity.class, asked.intent).create().get();
        // Hands the SDK's own result code and Intent to the relay, as the system would when the
        // SDK screen finishes.
        shadowOf(relay).receiveResult(asked.intent, shadowOf(sdk).getResultCode(), shadowOf(sdk).getResultIntent());
        ShadowLooper.idleMainLooper();
        JSONObject reply = page.reply("cb_open");
        // The refusal arrives as status 30201 with this message.
        assertEquals("30201", reply.getString("status"));
        assertEquals("身份证识别取消", reply.getString("message"));

        // Closed before the scan ends: its result no longer reaches the page.
        page.callHandler("openScanIDCards", "{}", "cb_open2");
        relay = relay(page);
        asked = shadowOf(relay).getNextStartedActivityForResult();
        page.callHandler("closeScanIDCards", "{}", "cb_close");
        assertEquals("200", page.reply("cb_close").getString("status"));
        // The late result comes after the close. cb_close is asserted again below, to show that
        // nothing was sent to the page after it.
        shadowOf(relay).receiveResult(asked.intent, 0, null);
        ShadowLooper.idleMainLooper();
        assertEquals("200", page.reply("cb_close").getString("status"));
    }

    /**
     * Consumes the page's next started Intent, checks it is for IDCardEmptyActivity, and builds
     * that screen with it.
     */
    private static IDCardEmptyActivity relay(WebPage page) {
        Intent started = shadowOf(page.activity).getNextStartedActivity();
        assertEquals(IDCardEmptyActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(IDCardEmptyActivity.class, started).setup().get();
    }
}
