package com.brivitro.framework.push.base;

import android.app.Application;

import com.brivitro.framework.push.PushNotificationMessage;

/**
 * Base class for one vendor push channel. The alias is kept only for subclasses to use; the
 * message argument is ignored here.
 */
public abstract class BasePush {

    public BasePush(Application app, boolean isDebug) {
        this.mApplication = app;
        this.isDebug = isDebug;
    }

    protected Application mApplication;
    protected boolean isDebug;

    protected String mAlias;

    public void setAlias(String alias, PushNotificationMessage message) {
        mAlias = alias;
    }

    /**
     * Returns whether this channel started successfully.
     */
    public abstract boolean init();

}
