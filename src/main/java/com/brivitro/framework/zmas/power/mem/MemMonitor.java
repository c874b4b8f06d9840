/*
 * Reports this process's memory use by querying ActivityManager for its Debug.MemoryInfo. init
 * must be called with a Context before getMemInfo, or the context field is null.
 */
package com.brivitro.framework.zmas.power.mem;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Debug;

public class MemMonitor {

    private static final MemMonitor memMonitor = new MemMonitor();
    private Context context;
    private int pid;

    public static MemMonitor getInstance() {
        return memMonitor;
    }

    public void init(Context context) {
        this.context = context;
        pid = android.os.Process.myPid();
    }

    public float getMemInfo() {
        // Adds the private-dirty and PSS sums and divides by 1024, which turns the kilobyte fields
        // of Debug.MemoryInfo into megabytes.
        return (getPriDirty() + getPSS()) / 1024.0f;
    }

    // Native + Dalvik private dirty + total private dirty
    private float getPriDirty() {
        // Each helper makes its own getProcessMemoryInfo call for the single pid and takes the
        // only entry, so one getMemInfo call queries the system twice.
        Debug.MemoryInfo memInfo = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE))
                .getProcessMemoryInfo(new int[]{pid})[0];
        return memInfo.nativePrivateDirty + memInfo.dalvikPrivateDirty
                + memInfo.getTotalPrivateDirty();
    }

    // Native + Dalvik PSS + total PSS
    private float getPSS() {
        Debug.MemoryInfo memInfo = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE))
                .getProcessMemoryInfo(new int[]{pid})[0];
        return memInfo.nativePss + memInfo.dalvikPss
                + memInfo.getTotalPss();
    }


}
