/*
 * Tracks live activities in creation order, plus a map from page identity to activity, so pages
 * can be queried, popped back to or closed by identity. init hooks activity creation and
 * destruction callbacks that keep both collections current. The other methods only see activities
 * created after that hookup. toMain and both finish methods delegate to ActivityLifeCycleListener.
 */
package com.brivitro.framework.zmas.window.api.navigation;

import android.app.Activity;
import android.app.Application;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 导航管理中心
 *
 */
public class ZMASNavigationManager {

    private volatile static ZMASNavigationManager mInstance;

    private final Map<String,Activity> registerPageMap = new ConcurrentHashMap<>();

    /**
     * Creation-ordered list of live activities, newest last. Copy-on-write lets index access and
     * iteration run while lifecycle callbacks change it.
     */
    private final List<Activity> mActivityList = new CopyOnWriteArrayList<>();

    private ZMASNavigationManager() {
    }

    public static ZMASNavigationManager getInstance(){
        if (mInstance == null) {
            synchronized (ZMASNavigationManager.class) {
                if (mInstance == null) {
                    mInstance = new ZMASNavigationManager();
                }
            }
        }
        return mInstance;
    }

    public void init(Application application){
        ActivityLifeCycleListener.getInstance().setActivityCreatedListener(activity -> mActivityList.add(activity));
        ActivityLifeCycleListener.getInstance().setActivityDestroyedListener(activity -> {
            // On destroy the activity also leaves the identity map. values().remove drops only one
            // entry pointing to it, so an activity registered under two identities keeps the other
            // entry.
            mActivityList.remove(activity);
            //移除注册的页面
            registerPageMap.values().remove(activity);
        });
        ActivityLifeCycleListener.getInstance().init(application);
    }

    public void toMain(){
        ActivityLifeCycleListener.getInstance().toMain();
    }

    public void finish(Activity activity,int popType){
        ActivityLifeCycleListener.getInstance().finish(activity, popType);
    }

    public void finish(int popType){
        ActivityLifeCycleListener.getInstance().finish(popType);
    }


    public void registerPage(Activity activity,String pageIdentity){
        // A second registration under the same identity replaces the earlier activity.
        registerPageMap.put(pageIdentity, activity);
    }

    //1 存在，0 不存在
    public int queryPage(String pageIdentity){
        Activity activity = registerPageMap.get(pageIdentity);
        if (activity != null) {
            return 1;
        } else {
            return 0;
        }
    }

    public void popToPage(String pageIdentity,boolean animated){
        Activity activity = registerPageMap.get(pageIdentity);
        // Requiring the activity to still be in the list skips pages that were registered but are
        // already destroyed.
        if (activity != null && mActivityList.contains(activity)){
            //关闭该页面之上的页面
            int startIndex = mActivityList.indexOf(activity);
            // With list [A, B, C, D] and target B at index 1, the non-animated case finishes D and
            // C and leaves B on top. The animated case lowers startIndex to 0, so B is finished
            // too.
            if (animated){
                startIndex = startIndex - 1;
            }
            // If the target is the bottom activity and animated is true, startIndex becomes -1 and
            // nothing is finished.
            if (startIndex < 0){
                //兼容页面
                return;
            }
            for (int index = mActivityList.size() -1; index > startIndex ; index --){
                mActivityList.get(index).finish();
            }
        }
    }

    public boolean removePage(String pageIdentity,boolean isClearHistory,int backOffset,int animated){
        Activity activity = registerPageMap.get(pageIdentity);
        if (activity == null){
            return false;
        }
        // Only the registered activity itself is finished; activities above it stay open.
        if (!mActivityList.contains(activity)){
            return false;
        }

        activity.finish();

        return true;
    }

}
