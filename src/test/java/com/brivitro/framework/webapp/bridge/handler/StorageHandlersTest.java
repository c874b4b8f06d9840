/*
 * Checks that the storage bridge calls keep a separate key space for pages on different hosts, and
 * that remove, clear and getStorageInfo touch only the calling page's keys.
 */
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
        assertEquals("200", a.call("setStorage", "{\"key\":\"token\",\"data\":\"a-1\"}").getString("status"));
        a.call("setStorage", "{\"key\":\"name\",\"data\":\"张\"}");

        // A page on another host starts without a token, even though the first page set one.
        WebPage b = WebPage.open("https://test.example/b.html?zt_nav_title=B").loaded("B");
        assertTrue(b.call("getStorage", "{\"key\":\"token\"}").isNull("data"));
        b.call("setStorage", "{\"key\":\"token\",\"data\":\"b-1\"}");

        assertEquals("a-1", a.call("getStorage", "{\"key\":\"token\"}").getString("data"));
        assertEquals("b-1", b.call("getStorage", "{\"key\":\"token\"}").getString("data"));
        // keys lists only this page's two entries; b's token is not counted.
        JSONObject info = a.call("getStorageInfo", "{}").getJSONObject("data");
        assertEquals(2, info.getJSONArray("keys").length());
        // "token"+"a-1" and "name"+"张" in UTF-8 bytes
        assertEquals(String.valueOf(5 + 3 + 4 + 3), info.getString("data"));

        a.call("removeStorage", "{\"key\":\"token\"}");
        assertTrue(a.call("getStorage", "{\"key\":\"token\"}").isNull("data"));
        assertEquals("张", a.call("getStorage", "{\"key\":\"name\"}").getString("data"));
        a.call("clearStorage", "{}");
        assertEquals(0, a.call("getStorageInfo", "{}").getJSONObject("data").getJSONArray("keys").length());
        // Clearing a's storage leaves b's value in place.
        assertEquals("b-1", b.call("getStorage", "{\"key\":\"token\"}").getString("data"));
    }
}
