/*
 * Runs the storage bridge modules against a plain Activity. RNStore and RNMemoryStore keep maps by
 * key, RNClipboard holds text, and RNFileManager creates, copies, moves, lists, encodes,
 * compresses and removes files under the cache dir. Every answer goes to one Js.Reply, and
 * reply.last() reads the newest value, so each assertion must follow straight after the call it
 * checks. Nothing is idled between call and assertion, so these modules answer before they return.
 */
package com.brivitro.framework.zrn.modules;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.util.Base64;

import com.brivitro.framework.photo.MediaStoreRows;
import com.brivitro.framework.zrn.utils.ReadableMapUtil;
import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.ReadableMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class StorageModulesTest {

    @Test
    public void storesKeepMapsByKeyTheClipboardTextAndFilesAreManagedAtPaths() throws Exception {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        Js js = new Js(page);
        Js.Reply reply = new Js.Reply();

        // ZRNStore: persisted as JSON, read back as a map; clear drops the key
        RNStore store = new RNStore(js.context);
        // count 2.0 is a double, as JS numbers are, and must come back as 2.0. The nested map,
        // including non-ASCII text, must survive the JSON round trip.
        store.set("order", JavaOnlyMap.of("id", "A1", "count", 2.0, "truck", JavaOnlyMap.of("plate", "沪A1")));
        store.get("order", reply);
        assertEquals(Map.of("id", "A1", "count", 2.0, "truck", Map.of("plate", "沪A1")), ReadableMapUtil.toHashMap((ReadableMap) reply.last()));
        store.clear("order");
        store.get("order", reply);
        // After clear, get answers null rather than an empty map.
        assertNull(reply.last());

        // ZRNMemoryStore: a copy of the map set under the key
        RNMemoryStore memory = new RNMemoryStore(js.context);
        memory.set("draft", JavaOnlyMap.of("text", "hi"));
        memory.get("draft", reply);
        assertEquals(Map.of("text", "hi"), ReadableMapUtil.toHashMap((ReadableMap) reply.last()));
        memory.clear("draft");
        memory.get("draft", reply);
        assertNull(reply.last());

        // RNCClipboard: plain text; an empty string is not written
        RNClipboard clipboard = new RNClipboard(js.context);
        clipboard.hasString(reply.promise());
        // The expected value is Boolean false, so an empty clipboard must answer false, not null.
        assertEquals(false, reply.last());
        clipboard.setString("运单 A1");
        // Setting "" after real text must leave the earlier text in place, which getString then
        // returns.
        clipboard.setString("");
        clipboard.getString(reply.promise());
        assertEquals("运单 A1", reply.last());

        // ZRNFileManager
        RNFileManager files = new RNFileManager(js.context);
        File dir = new File(page.getCacheDir(), "rn/docs");
        files.makeDir(dir.getPath(), reply);
        files.write("ok", dir + "/a.txt", reply);
        files.copyFile(dir + "/a.txt", dir + "/b.txt", reply);
        files.moveFile(dir + "/b.txt", dir + "/c.txt", reply);
        files.copyFile(dir + "/missing.txt", dir + "/d.txt", reply);
        // Each of the five file calls answers a Boolean. The last five values are true, true,
        // true, true, false; the false comes from copying missing.txt, which does not exist.
        // makeDir creates the nested rn/docs path.
        assertEquals(Arrays.asList(true, true, true, true, false), reply.values.subList(reply.values.size() - 5, reply.values.size()));
        files.listDir(dir.getPath(), reply);
        List<Object> names = ((JavaOnlyArray) reply.last()).toArrayList();
        // listDir gives no fixed order, so the names are sorted first. After the move only a.txt
        // and c.txt remain.
        names.sort(null);
        assertEquals(List.of("a.txt", "c.txt"), names);
        files.isFile(dir + "/c.txt", reply);
        assertEquals(true, reply.last());
        files.toBase64(dir + "/c.txt", reply);
        // toBase64 answers a map whose base64 field decodes back to the "ok" written earlier,
        // which was copied to b.txt and then moved to c.txt.
        assertEquals("ok", new String(Base64.decode(((ReadableMap) reply.last()).getString("base64"), Base64.DEFAULT), StandardCharsets.UTF_8));
        // The source JPEG is 400 by 200. Compressing with quality 0.5 must give an image 200 wide,
        // that is 400 × 0.5; decoding bounds only reads the size without loading pixels.
        File photo = MediaStoreRows.writeJpeg(new File(page.getCacheDir(), "big.jpg"), 400, 200);
        files.compressImage(JavaOnlyMap.of("path", photo.getPath(), "quality", 0.5), reply);
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(((ReadableMap) reply.last()).getString("path"), bounds);
        assertEquals(200, bounds.outWidth);
        // remove must delete the directory even though it still holds a.txt and c.txt, which the
        // isDirectory false and dir.exists false checks confirm.
        files.remove(dir.getPath(), reply);
        assertEquals(true, reply.last());
        files.isDirectory(dir.getPath(), reply);
        assertEquals(false, reply.last());
        assertFalse(dir.exists());
    }
}
