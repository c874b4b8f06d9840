package com.brivitro.framework.webapp.bridge.handler;

import com.brivitro.framework.webapp.WebPage;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StorageHandlersTest {

    @Test
    public void eachAppKeepsItsOwnKeysAndRemoveAndClearWork() throws Exception {
        WebPage a = WebPage.open("https://h5.example/a.html?zt_nav_title=A").loaded("A");
        assertEquals("200", HandlerPage.call(a, "setStorage", "{\"key\":\"token\",\"data\":\"a-1\"}").getString("status"));
        HandlerPage.call(a, "setStorage", "{\"key\":\"name\",\"data\":\"张\"}");

        WebPage b = WebPage.open("https://test.example/b.html?zt_nav_title=B").loaded("B");
        assertTrue(HandlerPage.call(b, "getStorage", "{\"key\":\"token\"}").isNull("data"));
        HandlerPage.call(b, "setStorage", "{\"key\":\"token\",\"data\":\"b-1\"}");

        assertEquals("a-1", HandlerPage.call(a, "getStorage", "{\"key\":\"token\"}").getString("data"));
        assertEquals("b-1", HandlerPage.call(b, "getStorage", "{\"key\":\"token\"}").getString("data"));
        JSONObject info = HandlerPage.call(a, "getStorageInfo", "{}").getJSONObject("data");
        assertEquals(2, info.getJSONArray("keys").length());
        // "token"+"a-1" and "name"+"张" in UTF-8 bytes
        assertEquals(String.valueOf(5 + 3 + 4 + 3), info.getString("data"));

        HandlerPage.call(a, "removeStorage", "{\"key\":\"token\"}");
        assertTrue(HandlerPage.call(a, "getStorage", "{\"key\":\"token\"}").isNull("data"));
        assertEquals("张", HandlerPage.call(a, "getStorage", "{\"key\":\"name\"}").getString("data"));
        HandlerPage.call(a, "clearStorage", "{}");
        assertEquals(0, HandlerPage.call(a, "getStorageInfo", "{}").getJSONObject("data").getJSONArray("keys").length());
        assertEquals("b-1", HandlerPage.call(b, "getStorage", "{\"key\":\"token\"}").getString("data"));
    }
}
