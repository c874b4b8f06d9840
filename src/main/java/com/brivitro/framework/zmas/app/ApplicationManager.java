/*
 * Keeps one process-wide Application and the most recently set top Activity behind a lazily
 * created singleton, and offers helpers that read from that Application. Until initApplication is
 * called, the helpers return fallbacks: an empty package name, the data directory, a null string,
 * or false. The top Activity is held weakly, so getTopActivity can return null once that Activity
 * is collected.
 */
package com.brivitro.framework.zmas.app;

import android.app.Activity;
import android.app.Application;
import android.os.Environment;
import android.text.TextUtils;

import com.brivitro.framework.original.core.app.ApplicationListener;
import com.brivitro.framework.zmas.base.util.AppUtil;

import java.io.File;
import java.lang.ref.WeakReference;

/**
 * 用来记录全局App的管理类
 */
public class ApplicationManager {
    private static ApplicationManager manager;
    private Application application;
    private WeakReference<Activity> sCurrentActivityWeakRef;

    private ApplicationManager() {
    }

    public static ApplicationManager getInstance() {
        // The constructor is private, so this first-call creation is the only way an instance is
        // made.
        if (manager == null) {
            manager = new ApplicationManager();
        }
        return manager;
    }

    public Application getApplication() {
        return application;
    }

    /**
     * 如果application没有被初始化
     * 则会通过callback的onNull方法去提示
     *
     * @param applicationListener 可传可不传
     */
    public void getApplication(ApplicationListener applicationListener) {
        if (applicationListener != null) {
            // Any Throwable thrown by the listener's callbacks is printed and swallowed, so it
            // never reaches the caller.
            try {
                if (application != null) {
                    applicationListener.onApplication(application);
                } else {
                    applicationListener.onNull();
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    public void initApplication(Application application) {
        this.application = application;
    }

    public void setTopActivity(Activity activity) {
        // Each call replaces the previous reference, and the weak reference does not keep the
        // Activity alive.
        sCurrentActivityWeakRef = new WeakReference<>(activity);
    }

    public Activity getTopActivity(){
        return sCurrentActivityWeakRef != null ? sCurrentActivityWeakRef.get() : null;
    }

    public String getPackageName() {
        return application != null ? application.getPackageName() : "";
    }

    public File getCacheDir() {
        if (application != null) {
            return application.getCacheDir();
        }

        return Environment.getDataDirectory();
    }

    public File getFileDir() {
        if (application != null) {
            return application.getFilesDir();
        }

        return Environment.getDataDirectory();
    }

    public String getString(int id, Object... formatArgs) {
        if (application != null) {
            return application.getResources().getString(id, formatArgs);
        }
        return null;
    }

    public boolean isMainProcess() {
        // Compares the package name with the name from AppUtil.getProcessName().
        return application != null && TextUtils.equals(application.getPackageName(), AppUtil.getProcessName());
    }
}
