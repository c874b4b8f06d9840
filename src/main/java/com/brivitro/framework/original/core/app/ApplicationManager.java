/*
 * Keeps one shared instance that stores the Application passed to initApplication and the Activity
 * last passed to setTopActivity. Its lookups read from that Application. Until initApplication
 * runs, they fall back: an empty package name, Environment.getDataDirectory() for the cache and
 * files directories, null for strings, and onNull for the listener.
 */
package com.brivitro.framework.original.core.app;

import android.app.Activity;
import android.app.Application;
import android.os.Environment;

import java.io.File;

public class ApplicationManager {

    /**
     * Created lazily on the first getInstance call, then reused for the life of the process.
     */
    private static ApplicationManager manager;
    private Application application;
    private Activity topActivity;

    private ApplicationManager() {
    }

    /**
     * 获取单例对象
     */
    public static ApplicationManager getInstance() {
        if (manager == null) {
            manager = new ApplicationManager();
        }
        return manager;
    }

    public Application getApplication() {
        return application;
    }

    /**
     * A null listener does nothing. Any Throwable thrown by onApplication or onNull is printed and
     * swallowed, so it never reaches the caller.
     */
    public void getApplication(ApplicationListener listener) {
        if (listener != null) {
            try {
                if (application != null) {
                    listener.onApplication(application);
                } else {
                    listener.onNull();
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    public void initApplication(Application application) {
        this.application = application;
    }

    public void setTopActivity(Activity topActivity) {
        this.topActivity = topActivity;
    }

    public Activity getTopActivity() {
        return topActivity;
    }



    public String getPackageName() {
        return application != null ? application.getPackageName() : "";
    }

    public File getCacheDir() {
        // Without an application, this method and getFileDir return the same system data
        // directory.
        return application != null ? application.getCacheDir() : Environment.getDataDirectory();
    }


    public File getFileDir() {
        return application != null ? application.getFilesDir() : Environment.getDataDirectory();
    }

    public String getString(int resId, Object... formatArgs) {
        if (application != null) {
            return application.getResources().getString(resId, formatArgs);
        }
        // Returns null instead of throwing while no application is stored.
        return null;
    }



}
