/*
 * Moves analytics tasks onto a background queue. addTask posts to the main looper and from there
 * to a work queue, where the task becomes a Track and is stored. Every Nth stored record schedules
 * an upload through uploadTask, which follows the same path. Both entry points return at once
 * outside the main process. The static insert counter is changed only inside the queued insert
 * jobs.
 */
package com.brivitro.framework.zmas.cat.task;

import android.os.Handler;
import android.os.Looper;

import com.brivitro.framework.zmas.app.ApplicationManager;
import com.brivitro.framework.zmas.base.util.DateBaseUtil;
import com.brivitro.framework.zmas.cat.UpLoadManager;
import com.brivitro.framework.zmas.cat.db.DBManager;
import com.brivitro.framework.zmas.config.ZMASConfigManager;
import com.brivitro.framework.zmas.manager.ZMASManager;
import com.brivitro.framework.zmas.queue.WorkThreadQueue;

import java.util.concurrent.atomic.AtomicInteger;

public class CatTaskManager {

    private static volatile CatTaskManager mInstance;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final WorkThreadQueue workThreadQueue = WorkThreadQueue.create("zmas-cat-db-thread");
    //埋点入库计数
    private static AtomicInteger mRecordTraceCount = new AtomicInteger(0);

    private CatTaskManager() {
    }

    /**
     * Double-checked lazy singleton. The volatile field keeps other threads from seeing a
     * half-built instance. The cursor window size is set once, on first creation.
     */
    public static CatTaskManager getInstance() {
        if (mInstance == null) {
            synchronized (CatTaskManager.class) {
                if (mInstance == null) {
                    mInstance = new CatTaskManager();
                    //设置CursorWindowSize
                    DateBaseUtil.resetCursorWindowSize(4);
                }
            }
        }
        return mInstance;
    }

    public void addTask(CatTask catTask) {
        if (!ApplicationManager.getInstance().isMainProcess()) {
            return;
        }
        // CatTask.call() runs inside this job, so each subclass's initData reads its values on the
        // worker thread, after both posts, not when addTask was called.
        mainHandler.post(() -> workThreadQueue.post(() -> {
            ZMASManager.logger.info("[ZMAS_Cat]", "-------------------------数据入库-------------------------");
            // A throw from call() or insert is logged and swallowed. The counter rises only after
            // a successful insert, so failed records don't count toward an upload.
            try {
                DBManager.getInstance().insert(catTask.call());
                ZMASManager.logger.info("[ZMAS_Cat]","入库结束:");
                // The trigger count is re-read on every insert. The counter is reset once it
                // reaches or passes the trigger, so lowering the config below the current count
                // still triggers an upload on the next insert.
                int maxCount = (int) ZMASConfigManager.getInstance().catUploadTirggerNumber();
                mRecordTraceCount.getAndIncrement();
                // With a trigger of 50, the 50th insert brings the count to 50, resets it and
                // schedules an upload. A trigger of zero or less never uploads from here.
                if (maxCount > 0 && mRecordTraceCount.intValue() >= maxCount) {
                    mRecordTraceCount.set(0);
                    ZMASManager.logger.info("[ZMAS_Cat]", "添加上传任务");
                    // uploadTask posts again through the main handler, so the upload runs as its
                    // own later job, not inside this insert.
                    uploadTask();
                }
            } catch (Throwable e) {
                ZMASManager.logger.error("[ZMAS_Cat]", "入库异常：" + e.getMessage());
            }
        }));
    }

    public void uploadTask() {
        if (!ApplicationManager.getInstance().isMainProcess()) {
            return;
        }
        mainHandler.post(() -> workThreadQueue.post(() -> {
            ZMASManager.logger.info("[ZMAS_Cat]", "-------------------------数据上报-------------------------");
            try {
                UpLoadManager.getInstance().upload();
                ZMASManager.logger.info("[ZMAS_Cat]", "上报任务结束");
            } catch (Throwable e){
                ZMASManager.logger.error("[ZMAS_Cat]", "埋点信息上报终止:" + e.getMessage());
            }
        }));
    }
    /**
     * Lets callers change the cursor window size that getInstance set; the value goes straight to
     * DateBaseUtil.
     */
    public void resetCursorWindowSize(int size){
        DateBaseUtil.resetCursorWindowSize(size);
    }
}
