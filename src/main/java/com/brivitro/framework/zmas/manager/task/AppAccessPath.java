/*
 * Registers activity lifecycle callbacks that feed page-path tracking when onRun is called.
 * Create, resume, pause and destroy events are each forwarded to PagePathManager. A resume also
 * does three more things: it records the activity as the top activity, appends the activity's
 * simple class name to LogPagePathManager, and appends the page name resolved by PageNameManager
 * to PagePathManager. The task keeps no state of its own.
 */
package com.brivitro.framework.zmas.manager.task;

import android.app.Activity;
import android.os.Bundle;

import com.brivitro.framework.original.core.app.life.ActivityLifeCallbacks;
import com.brivitro.framework.original.core.app.life.AppActivityLifeCycleListener;
import com.brivitro.framework.zmas.app.ApplicationManager;
import com.brivitro.framework.zmas.cat.page.PageNameManager;
import com.brivitro.framework.zmas.cat.page.PagePathManager;
import com.brivitro.framework.zmas.log.LogPagePathManager;
import com.brivitro.framework.zmas.task.ZMASTake;

/**
 * 应用访问路径
 */
public class AppAccessPath implements ZMASTake {

    @Override
    public void onRun() throws Throwable {
        AppActivityLifeCycleListener.getInstance()
                .addListener(new ActivityLifeCallbacks() {
                    @Override
                    public void onCreate(Activity activity, Bundle savedInstanceState) throws Throwable {
                        PagePathManager.getInstance().onActivityCreated(activity);
                    }

                    @Override
                    public void onResume(Activity activity) throws Throwable {
                        ApplicationManager.getInstance().setTopActivity(activity);

                        // The log path stores the raw class simple name, while the page path below
                        // stores the name from PageNameManager. The two paths can therefore hold
                        // different labels for the same page.
                        LogPagePathManager.getInstance().addPath(activity.getClass().getSimpleName());

                        final String pageName = PageNameManager.getInstance().getPageName(activity);
                        PagePathManager.getInstance().addPath(pageName);

                        // Called after addPath, so the resumed page is already in the path by the
                        // time PagePathManager is told of the resume.
                        PagePathManager.getInstance().onActivityResumed(activity);
                    }

                    @Override
                    public void onPause(Activity activity) throws Throwable {
                        PagePathManager.getInstance().onActivityPaused(activity);
                    }

                    @Override
                    public void onDestroy(Activity activity) throws Throwable {
                        PagePathManager.getInstance().onActivityDestroyed(activity);
                    }
                });
    }

}
