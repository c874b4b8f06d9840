/*
 * Static registry of per-key maps. A map is created on the first request for a key and the same
 * live map is returned afterwards. Nothing here removes keys or views.
 */
package com.brivitro.framework.imageviewer.ref;

import android.view.View;

import java.util.HashMap;
import java.util.Map;

/**
 * @Description: 按页面 key 保存列表中可见的缩略图 View（以 item id 为键）
 */
public class TransitionViewsRef {

    private static final Map<String, Map<Long, View>> refs = new HashMap<>();

    private TransitionViewsRef() {
    }

    public static Map<Long, View> provideTransitionViewsRef(String key) {
        Map<Long, View> ref = refs.get(key);
        if (ref == null) {
            ref = new HashMap<>();
            refs.put(key, ref);
        }
        return ref;
    }
}
