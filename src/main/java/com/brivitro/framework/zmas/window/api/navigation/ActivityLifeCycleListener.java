/*
 * After a single init, every created Activity is appended to a copy-on-write list and every
 * destroyed one is removed. The optional created and destroyed listeners are told only after the
 * list is updated. The closing methods never edit the list: each takes a fresh snapshot of
 * Activities not yet finishing, calls finish by index, and leaves removal to the later onDestroy.
 */
package com.brivitro.framework.zmas.window.api.navigation;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.brivitro.framework.original.core.app.life.ActivityLifeCallbacks;
import com.brivitro.framework.original.core.app.life.AppActivityLifeCycleListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 页面栈：按创建顺序记录存活的页面（经 AppActivityLifeCycleListener），
 * 把创建、销毁转告导航管理，并按数量关闭页面。已在关闭中的页面不计数。
 */
public class ActivityLifeCycleListener {

    private volatile static ActivityLifeCycleListener mInstance;

    /**
     * Copy-on-write, so lifecycle callbacks can change the list while alive() iterates over it. It
     * keeps creation order, with index 0 as the bottom page.
     */
    private final List<Activity> mActivityList = new CopyOnWriteArrayList<>();
    /**
     * Only one listener of each kind exists; setting a new one replaces the old, and each event
     * reads the field at that moment.
     */
    private ActivityListener mCreatedListener;
    private ActivityListener mDestroyedListener;
    private boolean mListening;

    private ActivityLifeCycleListener() {
    }

    public static ActivityLifeCycleListener getInstance() {
        if (mInstance == null) {
            synchronized (ActivityLifeCycleListener.class) {
                if (mInstance == null) {
                    mInstance = new ActivityLifeCycleListener();
                }
            }
        }
        return mInstance;
    }

    public void setActivityCreatedListener(ActivityListener listener) {
        mCreatedListener = listener;
    }

    public void setActivityDestroyedListener(ActivityListener listener) {
        mDestroyedListener = listener;
    }

    public void init(Application application) {
        AppActivityLifeCycleListener.getInstance().init(application);
        // The flag is checked and set under the lock, so repeated or concurrent init calls add
        // only one callback and no Activity is recorded twice.
        synchronized (this) {
            if (mListening) {
                return;
            }
            mListening = true;
        }
        AppActivityLifeCycleListener.getInstance().addListener(new ActivityLifeCallbacks() {
            @Override
            public void onCreate(Activity activity, Bundle savedInstanceState) {
                // Activities created before init are never recorded, so the stack reflects only
                // pages opened afterwards.
                mActivityList.add(activity);
                if (mCreatedListener != null) {
                    mCreatedListener.onActivity(activity);
                }
            }

            @Override
            public void onDestroy(Activity activity) {
                mActivityList.remove(activity);
                if (mDestroyedListener != null) {
                    mDestroyedListener.onActivity(activity);
                }
            }
        });
    }

    /**
     * 回到首页：关闭最底层页面之上的全部页面
     */
    public void toMain() {
        List<Activity> alive = alive();
        // Stops at index 1 so the bottom page survives. For example, with pages [A, B, C] it
        // finishes C, then B, and leaves A.
        for (int index = alive.size() - 1; index > 0; index--) {
            alive.get(index).finish();
        }
    }

    /**
     * 关闭 activity 之下（之前打开）的 popType 个页面，activity 本身保留
     */
    public void finish(Activity activity, int popType) {
        List<Activity> alive = alive();
        // If activity is not alive, indexOf returns -1 and the loop starts at -2, so nothing is
        // finished.
        int index = alive.indexOf(activity);
        // Closes at most popType pages below activity and stops at the bottom. For example, with
        // [A, B, C, D], activity D and popType 2, it finishes C and B; popType 0 or less finishes
        // none.
        for (int i = index - 1; i >= 0 && i >= index - popType; i--) {
            alive.get(i).finish();
        }
    }

    /**
     * 从栈顶起关闭 popType 个页面
     */
    public void finish(int popType) {
        List<Activity> alive = alive();
        // Counts down from the top, bounded by both popType and index 0. For example, with 3 alive
        // pages, popType 5 finishes all three and popType 1 finishes only the top one.
        for (int i = alive.size() - 1; i >= 0 && i >= alive.size() - popType; i--) {
            alive.get(i).finish();
        }
    }

    private List<Activity> alive() {
        List<Activity> alive = new ArrayList<>();
        for (Activity activity : mActivityList) {
            // Pages already finishing are left out, so a pending onDestroy does not let them count
            // again toward popType.
            if (!activity.isFinishing()) {
                alive.add(activity);
            }
        }
        return alive;
    }

    public interface ActivityListener {
        void onActivity(Activity activity);
    }
}
