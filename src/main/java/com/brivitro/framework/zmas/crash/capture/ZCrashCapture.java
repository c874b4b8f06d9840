/*
 * Records uncaught Java exceptions in the tracking database. init must run before the first crash,
 * because collect reads the application that init stores. On a crash the handler gathers details
 * from the thread, the root cause and the device. It stores the record at once, but only when CAT
 * and crash capture are both on. The exception then always goes on to the earlier handler.
 */
package com.brivitro.framework.zmas.crash.capture;

import android.app.Application;
import android.os.Build;
import android.os.SystemClock;
import android.text.format.Formatter;
import android.util.Log;

import com.brivitro.framework.crash.CrashDetailInfo;
import com.brivitro.framework.crash.CrashTypeEnum;
import com.brivitro.framework.zmas.base.util.AppUtil;
import com.brivitro.framework.zmas.base.util.DeviceUtil;
import com.brivitro.framework.zmas.base.util.NetworkUtil;
import com.brivitro.framework.zmas.cat.db.DBManager;
import com.brivitro.framework.zmas.cat.task.CrashTask;
import com.brivitro.framework.zmas.config.ZMASConfigManager;
import com.brivitro.framework.zmas.core.log.ZMLogTag;
import com.brivitro.framework.zmas.manager.ZMASManager;
import com.brivitro.router.util.GsonUtil;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Map;

/**
 * Java 崩溃捕获: takes the default uncaught-exception handler, writes a crash record (a
 * CrashDetailInfo as the data of a CAT "crash" row, metric key = exception class) straight into the
 * database, since the process is about to die, and then hands the exception on to the handler it
 * replaced. The record goes up with the next CAT upload.
 */
public class ZCrashCapture implements Thread.UncaughtExceptionHandler {

    private static final ZCrashCapture INSTANCE = new ZCrashCapture();

    private Application application;
    private boolean debug;
    private Thread.UncaughtExceptionHandler previousHandler;
    /**
     * Set when the single instance is built, so useDuration counts from that moment rather than
     * from process start.
     */
    private final long startTime = SystemClock.elapsedRealtime();

    private ZCrashCapture() {
    }

    public static ZCrashCapture getInstance() {
        return INSTANCE;
    }

    /**
     * Installs the handler; a second call keeps the handler it already replaced.
     */
    public synchronized void init(Application application, boolean debug) {
        this.application = application;
        this.debug = debug;
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // Skipping the swap when this is already the default keeps previousHandler from pointing
        // at this object, which would make it call itself on every crash.
        if (current != this) {
            previousHandler = current;
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        try {
            if (debug) {
                Log.e(ZMLogTag.ZM_CRASH, "uncaught exception in " + t.getName(), e);
            }
            // Both switches are read at crash time, so turning either one off stops recording
            // while the handler stays installed.
            if (ZMASManager.getInstance().isEnableCat() && ZMASConfigManager.getInstance().crash()) {
                CrashDetailInfo info = collect(t, e);
                Map<String, Object> data = GsonUtil.parse(GsonUtil.toJson(info), Map.class);
                // call() runs on the crashing thread, and its resulting Track is inserted right
                // away, without going through any queue.
                DBManager.getInstance().insert(new CrashTask(null, info.crashType, data).call());
            }
        } catch (Throwable inner) {
            Log.e(ZMLogTag.ZM_CRASH, "crash record failed", inner);
        } finally {
            // Runs whether or not recording worked; when there was no earlier handler, nothing
            // more is done here.
            if (previousHandler != null) {
                previousHandler.uncaughtException(t, e);
            }
        }
    }

    private CrashDetailInfo collect(Thread t, Throwable e) {
        Throwable root = e;
        // Walks to the innermost cause and stops at a cause that is itself; e.g. a
        // RuntimeException wrapping an IOException gives IOException as crashType.
        while (root.getCause() != null && root.getCause() != root) {
            root = root.getCause();
        }
        StringWriter trace = new StringWriter();
        // The trace is taken from the outer exception, so traceDetail keeps every wrapper and
        // cause, while crashType, crashReason and crashAddress describe only the root.
        e.printStackTrace(new PrintWriter(trace));

        CrashDetailInfo info = new CrashDetailInfo();
        info.type = CrashTypeEnum.JAVA;
        info.zmasAppKey = String.valueOf(ZMASManager.getInstance().getAppKey());
        info.rom = Build.DISPLAY;
        info.thread = t.getName();
        info.bundleId = application.getPackageName();
        info.appVersion = AppUtil.getVersion();
        info.cpu = DeviceUtil.getCpuType();
        info.model = DeviceUtil.getBrandModel();
        info.osVersion = DeviceUtil.getOSSystem();
        info.createTime = System.currentTimeMillis();
        info.traceDetail = trace.toString();
        info.crashType = root.getClass().getName();
        info.crashReason = String.valueOf(root.getMessage());
        StackTraceElement[] frames = root.getStackTrace();
        // The root's top frame, or empty when the root carries no stack trace.
        info.crashAddress = frames.length > 0 ? frames[0].toString() : "";
        info.netWork = NetworkUtil.getNetworkInfo();
        info.availableMemory = DeviceUtil.getAvailableRAM(application);
        info.totalMemory = DeviceUtil.getTotalRAM(application);
        info.availableStorage = Formatter.formatFileSize(application, DeviceUtil.getRomAvailableSize());
        info.totalStorage = Formatter.formatFileSize(application, DeviceUtil.getRomTotalSize());
        info.availableSDCard = Formatter.formatFileSize(application, DeviceUtil.getSDAvailableSize());
        info.totalSDCard = Formatter.formatFileSize(application, DeviceUtil.getSDTotalSize());
        String userId = ZMASManager.getInstance().getUserId();
        info.userId = userId == null ? "" : userId;
        info.isRoot = DeviceUtil.isRooted();
        // Milliseconds since startTime, as text; e.g. 90000 for a crash a minute and a half later.
        info.useDuration = String.valueOf(SystemClock.elapsedRealtime() - startTime);
        return info;
    }
}
