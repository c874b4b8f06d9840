/*
 * Records a page load of type "page" with the page name as the metric key. The three constructors
 * differ only in whether loadTime and pageDataType are given; if left out, they stay at 0 and
 * empty.
 */
package com.brivitro.framework.zmas.cat.task;

import android.text.TextUtils;

import java.util.Map;

public class PageTask extends CatTask {
    private final long portTime;
    private long loadTime;

    public String mPageDataType = "";

    private static final String TASK_TYPE = "page";
    public final static String PAGE_DATA_TYPE = "pageDataType";
    public final static String LOAD_TIME = "loadTime";
    public final static String PAGE_FAILURE_REASON = "failureReason ";
    public final static String PAGE_ISFAILURE = "isFailure";
    public final static String PAGE_TYPE = "type";
    public final static String URL = "url";
    public final static String IS_WHITE = "isWhite";

    public PageTask(String moduleId, String pageName, long portTime, long loadTime,String pageDataType, Map<String, Object> data) {
        super(moduleId, pageName, TASK_TYPE, data);
        this.portTime = portTime;
        this.loadTime = loadTime;
        this.mPageDataType = pageDataType;
    }


    public PageTask(String moduleId, String pageName, long portTime, String pageDataType, Map<String, Object> data) {
        super(moduleId, pageName, TASK_TYPE, data);
        this.portTime = portTime;
        this.mPageDataType = pageDataType;
    }

    public PageTask(String moduleId, String pageName, long portTime, Map<String, Object> data) {
        super(moduleId, pageName, TASK_TYPE, data);
        this.portTime = portTime;
    }

    @Override
    void initData(Map<String, Object> data) {
        data.put("portTime", portTime);
        //替换掉原来的pageName
        data.put("pageName", metricKey);
        // An empty data type, which the shorter constructors leave in place, keeps the key out of
        // the content.
        if (!TextUtils.isEmpty(mPageDataType)) {
            data.put(PAGE_DATA_TYPE, mPageDataType);
        }
        // These checks look at the merged map, so a "type" or "loadTime" from the caller wins.
        // With a caller loadTime of 800 and a field of 300, 800 is stored. Without either,
        // "NATIVE" and the field value are used.
        if (!data.containsKey(PAGE_TYPE)) {
            data.put(PAGE_TYPE, "NATIVE");
        }
        if (!data.containsKey(LOAD_TIME)) {
            data.put(LOAD_TIME, loadTime);
        }
    }
}
