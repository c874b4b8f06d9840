/*
 * Starts crash capture for the application when the task runs, in debug or non-debug mode chosen
 * from the environment type.
 */
package com.brivitro.framework.zmas.manager.task;

import android.app.Application;

import com.brivitro.framework.zmas.config.ZMASEnvironmentType;
import com.brivitro.framework.zmas.crash.capture.ZCrashCapture;
import com.brivitro.framework.zmas.task.ZMASTake;

public class Crash implements ZMASTake {

    private final Application application;
    private final boolean isDebug;

    public Crash(Application application, @ZMASEnvironmentType int environmentType) {
        this.application = application;
        // Environment types 0 and 1 count as debug; every other value runs crash capture in
        // non-debug mode.
        this.isDebug = environmentType == 0 || environmentType == 1;
    }

    @Override
    public void onRun() throws Throwable {
        ZCrashCapture.getInstance()
                .init(application, isDebug);
    }
}
