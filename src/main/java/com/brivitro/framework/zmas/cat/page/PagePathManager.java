/*
 * Keeps two in-memory trails. The first holds the names of the last ten pages passed to addPath,
 * which getPath joins with " ===> ". The second is an unbounded list of activity lifecycle events
 * (class name, time, action), which getLifyCycleList serializes to JSON. The onActivity methods
 * register nothing themselves; they record only when the code observing activities calls them.
 */
package com.brivitro.framework.zmas.cat.page;

import android.app.Activity;

import com.brivitro.router.util.GsonUtil;
import com.brivitro.framework.zmas.feedback.util.TimeUtil;
import com.brivitro.framework.zmas.manager.ZMASManager;

import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * desc  : 页面访问路径保存|模式：单例
 */
public class PagePathManager {
    /**
     * The volatile field and double-checked locking make other threads see a fully built instance.
     */
    private static volatile PagePathManager instance;

    private PagePathManager() {
    }

    public static PagePathManager getInstance() {
        if (instance == null) {
            synchronized (PagePathManager.class) {
                if (instance == null) {
                    instance = new PagePathManager();
                }
            }
        }
        return instance;
    }

    //连接符
    private static final String JOINT = " ===> ";
    //记录访问页面的最大数量
    private static final int MAX_PAGE = 10;
    private final List<String> pathList = new ArrayList<>();

    /**
     * 添加页面到list
     * 若超过{@link PagePathManager#MAX_PAGE}则移除最早加入的
     *
     * @param pageName 页面名称
     */
    public void addPath(String pageName) {
        // Checking before the add keeps the list at MAX_PAGE. For example, with ten names present,
        // adding "K" first removes the oldest entry, so ten remain.
        if (pathList.size() == MAX_PAGE) {
            pathList.remove(0);
        }
        pathList.add(pageName);
    }

    /**
     * 获取页面路径
     *
     * @return 拼接成规定格式的路径
     */
    public String getPath() {
        // For example, [A, B] builds " ===> A ===> B", and replaceFirst strips the leading joint
        // to give "A ===> B"; an empty list gives "". The joint has no regex metacharacters, so
        // replaceFirst matches it literally. If the list changes during the loop, the partial path
        // built so far is returned.
        StringBuilder builder = new StringBuilder();
        try {
            for (String pageName : pathList) {
                builder.append(JOINT).append(pageName);
            }
        } catch (ConcurrentModificationException e) {
            ZMASManager.logger.error("[ZMAS_Cat]", "获取页面访问路径", e);
        }
        return builder.toString().replaceFirst(JOINT, "");
    }

    /*=====记录页面生命周期=====*/
    private final String NAME_KEY = "page", TIME_KEY = "time", ACTION_KEY = "action";
    private final String LIFRCYCLE_ONCREATED = "onCreated";
    private final String LIFRCYCLE_ONRESUMED = "onResumed";
    private final String LIFRCYCLE_ONPAUSED = "onPaused";
    private final String LIFRCYCLE_ONDESTROYED = "onDestroyed";

    /**
     * Each entry is a map of page class name, time and action, and nothing here ever trims the
     * list.
     */
    private List<Map<String, Object>> lifyCycleList = new ArrayList<>();

    public void onActivityCreated(Activity activity) {
        addLifeCycleAction(activity.getClass().getName(), LIFRCYCLE_ONCREATED);
    }

    public void onActivityResumed(Activity activity) {
        addLifeCycleAction(activity.getClass().getName(), LIFRCYCLE_ONRESUMED);
    }

    public void onActivityPaused(Activity activity) {
        addLifeCycleAction(activity.getClass().getName(), LIFRCYCLE_ONPAUSED);
    }

    public void onActivityDestroyed(Activity activity) {
        addLifeCycleAction(activity.getClass().getName(), LIFRCYCLE_ONDESTROYED);
    }

    private void addLifeCycleAction(String class_name, String action) {

        Map<String, Object> item = new HashMap<>();
        item.put(NAME_KEY, class_name);
        // The time is taken when the callback is recorded, not when the activity event happened.
        item.put(TIME_KEY, TimeUtil.getCurrentTime());
        item.put(ACTION_KEY, action);
        lifyCycleList.add(item);
    }

    public String getLifyCycleList() {
        // An empty list is replaced with a new empty one, so the result is the JSON of an empty
        // list.
        if (lifyCycleList == null || lifyCycleList.size() == 0)
            lifyCycleList = new ArrayList<>();
        return GsonUtil.toJson(lifyCycleList);
    }
}
