package com.brivitro.framework.zmas.cat.page;

import java.util.HashMap;
import java.util.Map;

/**
 * desc  : 页面渲染时长
 */
public class PageRenderingTimeManager {

    private static PageRenderingTimeManager mInstance;

    private final Map<Object, Long> timeMap;

    private PageRenderingTimeManager() {
        timeMap = new HashMap<>();
    }

    public static PageRenderingTimeManager getInstance() {
        if (null == mInstance) {
            mInstance = new PageRenderingTimeManager();
        }
        return mInstance;
    }

    /**
     * 添加页面
     *
     * @param page Page对象
     * @param time 时长
     */
    public void put(Object page, long time) {
        // Overwrites any earlier time for the same page; the entry stays until remove is called.
        timeMap.put(page, time);
    }

    /**
     * 获取时长
     *
     * @param page Page对象
     * @return 时长，未登记时为0
     */
    public long get(Object page) {
        Long time = timeMap.get(page);
        // A page that was never registered, or was removed, reports 0 rather than null.
        return time == null ? 0 : time;
    }

    /**
     * 注销
     *
     * @param page Page对象
     */
    public void remove(Object page) {
        timeMap.remove(page);
    }
}
