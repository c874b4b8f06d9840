/*
 * Holds an argument map for each page object, keyed by the page object itself. Callers register a
 * page's map with put and read it back with get, which returns a copy. remove drops the entry when
 * the page goes away.
 */
package com.brivitro.framework.zmas.cat.page;

import java.util.HashMap;
import java.util.Map;

/**
 * 页面参数管理
 */
public class PageArgManager {

    private static PageArgManager mInstance;

    private final Map<Object, Map<String, Object>> argMap;

    private PageArgManager() {
        argMap = new HashMap<>();
    }

    public static PageArgManager getInstance() {
        if (null == mInstance) {
            mInstance = new PageArgManager();
        }
        return mInstance;
    }

    /**
     * 登记
     *
     * @param page Page对象
     * @param arg  参数
     */
    public void put(Object page, Map<String, Object> arg) {
        // A null page or null map is ignored and leaves any earlier entry in place, while a second
        // put for the same page replaces the stored map.
        if (page != null && arg != null) {
            argMap.put(page, arg);
        }
    }

    /**
     * 获取
     *
     * @param page Page对象
     * @return 参数副本
     */
    public Map<String, Object> get(Object page) {
        // Never returns null: an unknown or null page gives an empty map. The copy is shallow, so
        // adding or removing keys does not touch the stored map, but the values are shared.
        Map<String, Object> returnInfo = new HashMap<>();
        if (page != null && argMap.containsKey(page)) {
            Map<String, Object> node = argMap.get(page);
            if (null != node) {
                returnInfo.putAll(node);
            }
        }
        return returnInfo;
    }

    /**
     * 注销
     *
     * @param page Page对象
     */
    public void remove(Object page) {
        if (page != null) {
            // The map holds a strong reference to each page key, so the entry stays until this is
            // called.
            argMap.remove(page);
        }
    }

}
