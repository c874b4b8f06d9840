/*
 * Round-trips values through DataManager and Store on the Robolectric Application: strings,
 * objects and lists of Site. Site implements both IKeyValue interfaces, so list entries are found
 * and replaced by their code. A Store is made per name and starts empty. updateList replaces the
 * entry that has the same key in place, or appends a new one. A missing key or unparsable stored
 * text reads back as null or as an empty list, never as an exception.
 */
package com.brivitro.framework.store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StoreTest {

    /**
     * getKeyValue returns code, the key that getListObject and updateList match on; name is the
     * payload the checks read.
     */
    static class Site implements DataManager.IKeyValue, Store.IKeyValue {
        String code;
        String name;

        Site(String code, String name) {
            this.code = code;
            this.name = name;
        }

        @Override
        public String getKeyValue() {
            return code;
        }
    }

    @Test
    public void dataManagerKeepsStringsObjectsAndLists() {
        DataManager db = DataManager.getInstance();
        // The DataManager singleton must be inited with a Context before its first put.
        db.init(RuntimeEnvironment.getApplication());
        db.putString("user", "张三");
        db.putObject("site", new Site("021", "上海"));
        db.putList("sites", Arrays.asList(new Site("021", "上海"), new Site("010", "北京")));

        assertEquals("张三", db.getString("user"));
        assertEquals("上海", db.getObject("site", Site.class).name);
        List<Site> sites = db.getList("sites", Site.class);
        assertEquals(2, sites.size());
        assertEquals("北京", sites.get(1).name);
        // getListObject finds the entry whose key is "010", the second in the list.
        assertEquals("北京", db.getListObject("sites", "010", Site.class).name);
    }

    @Test
    public void storeUpdatesListByKeyAndToleratesMissingOrBadData() {
        Store store = new Store(RuntimeEnvironment.getApplication(), "app1");
        // A list never written reads back as an empty list, not null.
        assertTrue(store.getList("sites", Site.class).isEmpty());

        store.updateList("sites", new Site("021", "上海"));
        store.updateList("sites", new Site("010", "北京"));
        // Same code "021" as the first entry, so it replaces that entry in place: the list stays
        // two long, with the new name first.
        store.updateList("sites", new Site("021", "上海虹桥"));
        List<Site> sites = store.getList("sites", Site.class);
        assertEquals(2, sites.size());
        assertEquals("上海虹桥", sites.get(0).name);
        assertNull(store.getListObject("sites", "999", Site.class));

        // Text that is not JSON makes getObject answer null rather than throw.
        store.putString("site", "{not json");
        assertNull(store.getObject("site", Site.class));
    }
}
