/*
 * Tests that IDCardEmptyActivity, once created, starts the scan activity for a result, carrying
 * the app key held by IDCardManager. It then relays what comes back to IDCardManager's listener
 * before finishing. The first pass feeds back the scan activity's own immediate refusal and
 * expects one error event and a cleared listener. The second pass returns a ResultData in the
 * result extra and expects a single IDCardBean with the same fields.
 */
package com.brivitro.framework.idcard;

import android.app.Activity;
import android.content.Intent;

import com.pelrofen.idcardscan.sdk.ISCardScanActivity;
import com.pelrofen.idcardscan.sdk.ResultData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class IDCardEmptyActivityTest {

    /**
     * Holds beans and "code message" strings in arrival order, so one list shows either outcome.
     */
    private final List<Object> events = new ArrayList<>();

    private IDCardManager.IDCardListener recorder() {
        return new IDCardManager.IDCardListener() {
            @Override
            public void onSuccess(IDCardBean bean) {
                events.add(bean);
            }

            @Override
            public void onError(int code, String msg) {
                events.add(code + " " + msg);
            }
        };
    }

    @Test
    public void relayStartsTheSdkScreenAndReportsRefusalAndResult() {
        // The manager is a shared singleton, so both fields are set before the relay is built.
        IDCardManager.getInstance().appKey = "test-app-key";
        IDCardManager.getInstance().listener = recorder();
        IDCardEmptyActivity relay = Robolectric.buildActivity(IDCardEmptyActivity.class).setup().get();
        ShadowActivity.IntentForResult started = shadowOf(relay).getNextStartedActivityForResult();
        assertEquals(ISCardScanActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(IDCardEmptyActivity.OCR_SCAN_REQUEST_CODE, started.requestCode);
        assertEquals("test-app-key", started.intent.getStringExtra("EXTRA_KEY_APP_KEY"));

        // The SDK stand-in has no licence check to pass, so it refuses at once.
        ISCardScanActivity sdk = Robolectric.buildActivity(ISCardScanActivity.class, started.intent).create().get();
        assertTrue(sdk.isFinishing());
        // Hands the scan activity's result code and intent to the relay as if its request had
        // returned.
        shadowOf(relay).receiveResult(started.intent, shadowOf(sdk).getResultCode(), shadowOf(sdk).getResultIntent());
        assertEquals(List.of("30201 身份证识别取消"), events);
        assertTrue(relay.isFinishing());
        // The listener is cleared after one report, so the second pass must install a fresh
        // recorder.
        assertNull(IDCardManager.getInstance().listener);

        // A ResultData under the SDK's result extra becomes an IDCardBean.
        events.clear();
        IDCardManager.getInstance().listener = recorder();
        relay = Robolectric.buildActivity(IDCardEmptyActivity.class).setup().get();
        started = shadowOf(relay).getNextStartedActivityForResult();
        ResultData data = new ResultData("张三", "110101199001011234", "男", "1990-01-01", "北京市东城区某街1号",
                "汉", true, null, null, "/sdcard/idcardscan/front.jpg");
        // RESULT_OK with a ResultData under EXTRA_KEY_RESULT takes the success path.
        shadowOf(relay).receiveResult(started.intent, Activity.RESULT_OK, new Intent().putExtra("EXTRA_KEY_RESULT", data));
        IDCardBean bean = (IDCardBean) events.get(0);
        assertEquals("张三", bean.getName());
        assertEquals("110101199001011234", bean.getId());
        assertTrue(bean.isMan());
        assertEquals("1990-01-01", bean.getBirthday());
        assertEquals("北京市东城区某街1号", bean.getAddress());
        assertEquals("汉", bean.getNational());
        assertTrue(bean.isFront());
        assertEquals("/sdcard/idcardscan/front.jpg", bean.getPath());
        // The success path adds no error event besides the bean.
        assertEquals(1, events.size());
    }
}
