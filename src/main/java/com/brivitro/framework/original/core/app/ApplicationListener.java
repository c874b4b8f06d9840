/*
 * Receives the result of an Application lookup: the instance when one is set, otherwise a call to
 * onNull. Both methods may throw.
 */
package com.brivitro.framework.original.core.app;

import android.app.Application;

/**
 * Answer of ApplicationManager.getApplication(listener).
 */
public interface ApplicationListener {

    void onApplication(Application application) throws Throwable;

    /**
     * No Application has been set yet.
     */
    void onNull() throws Throwable;
}
