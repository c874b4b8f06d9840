/*
 * Keeps a bounded, ordered history of page names in a process-wide singleton. getPath joins that
 * history for a run-log record, and getTop reads its newest entry. All access to the list goes
 * through synchronized methods.
 */
package com.brivitro.framework.zmas.log;

import java.util.ArrayList;
import java.util.List;

/**
 * 日志页面路径: the last pages the user resumed, for run-log records.
 */
public class LogPagePathManager {

    /**
     * volatile so that the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile LogPagePathManager instance;

    //连接符
    private static final String JOINT = " ===> ";
    //记录访问页面的最大数量
    private static final int MAX_PAGE = 10;

    /**
     * Oldest page at index 0, newest at the end; guarded by this object's lock.
     */
    private final List<String> pathList = new ArrayList<>();

    private LogPagePathManager() {
    }

    public static LogPagePathManager getInstance() {
        if (instance == null) {
            synchronized (LogPagePathManager.class) {
                if (instance == null) {
                    instance = new LogPagePathManager();
                }
            }
        }
        return instance;
    }

    /**
     * Adds a page; beyond 10 pages the oldest is dropped.
     */
    public synchronized void addPath(String pageName) {
        // With A to J held (10 pages), adding K removes A first, so the size never goes past
        // MAX_PAGE. Duplicate names are kept as separate entries.
        if (pathList.size() >= MAX_PAGE) {
            pathList.remove(0);
        }
        pathList.add(pageName);
    }

    /**
     * Pages oldest first, e.g. "A ===> B".
     */
    public synchronized String getPath() {
        StringBuilder builder = new StringBuilder();
        for (String pageName : pathList) {
            // The joint goes only between names, so a single page gives "A" and an empty list
            // gives "".
            if (builder.length() > 0) builder.append(JOINT);
            builder.append(pageName);
        }
        return builder.toString();
    }

    /**
     * The page resumed last, or "" before any.
     */
    public synchronized String getTop() {
        return pathList.isEmpty() ? "" : pathList.get(pathList.size() - 1);
    }
}
