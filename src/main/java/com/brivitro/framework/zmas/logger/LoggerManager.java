package com.brivitro.framework.zmas.logger;

import com.brivitro.framework.zmas.branch.factory.ZMASLoggerDefaultStrategy;
import com.brivitro.framework.zmas.branch.factory.ZMASLoggerStrategy;
import com.brivitro.framework.zmas.cat.task.CatTaskManager;
import com.brivitro.framework.zmas.cat.task.FileLogTask;
import com.brivitro.framework.zmas.manager.ZMASManager;
import com.brivitro.framework.zmas.upload.FileUpLoadManager;

import java.io.File;

/**
 * log manager
 */
public final class LoggerManager {

    private static LoggerManager mInstance;

    private LoggerManager() {
    }

    public static LoggerManager getInstance() {
        // Lazy creation without locking: two threads calling this at once can each build an
        // instance, so call it first from one thread.
        if (mInstance == null) {
            mInstance = new LoggerManager();
        }
        return mInstance;
    }

    /**
     * Defaults to the built-in strategy; log, cat and file all delegate here, so a strategy set
     * later applies to every following call.
     */
    private ZMASLoggerStrategy strategy = new ZMASLoggerDefaultStrategy();

    /**
     * set custom log policy
     *
     * @param strategy log policy
     */
    public void setStrategy(ZMASLoggerStrategy strategy) {
        // A null strategy is stored as is, and the next log, cat or file call would then throw a
        // NullPointerException.
        this.strategy = strategy;
    }

    /**
     * log
     *
     * @param message  log content
     * @param moduleId module id
     * @param type     log type
     * @param level    log level
     */
    public void log(String message, String moduleId, String type, int level) {
        strategy.log(message, moduleId, type, level);
    }

    /**
     * monitoring event
     *
     * @param message  log content
     * @param moduleId module id
     * @param type     log type
     * @param level    log level
     */
    public void cat(String message, String moduleId, String type, int level) {
        strategy.cat(message, moduleId, type, level);
    }

    /**
     * local log
     *
     * @param message  log content
     * @param moduleId module id
     * @param type     log type
     * @param level    log level
     */
    private void file(String message, String moduleId, String type, int level) {
        strategy.file(message, moduleId, type, level);
    }

    private LoggerPullListener pullListener;

    public LoggerPullListener getPullListener() {
        return pullListener;
    }

    public void setPullListener(LoggerPullListener pullListener) {
        this.pullListener = pullListener;
    }

    /**
     * flush log cache to file
     */
    public void flush() {
        // File logging needs ZMAS initialized, enabled by remote config, file logging allowed
        // remotely and the log module bit set locally.
        if (!ZMASManager.getInstance().isEnableFileLog()) {
            ZMASManager.logger.error("[ZMAS_Logger]", "FileLogger enable is false");
            return;
        }
        FileLogManager.getInstance().flush();
    }

    /**
     * upload local logs
     */
    public void upload() {
        if (!ZMASManager.getInstance().isEnableFileLog()) {
            ZMASManager.logger.error("[ZMAS_Logger]", "FileLogger enable is false");
            return;
        }
        FileLogManager.getInstance().upload();
    }

    /**
     * upload local logs on a pull request and notify the pull listener
     */
    public void onPull() {
        // Uploads before notifying the listener; the listener runs even when upload() returned
        // early because file logging is off.
        upload();
        LoggerPullListener pullListener = getPullListener();
        if (pullListener != null) {
            pullListener.onPull();
        }
    }

    /**
     * upload the logs specified locally
     */
    public void upload(final File file, final String origin, final LogUploadCallBack logUploadCallBack) {
        // Even when disabled, the caller's callback still gets onFail, so callers waiting on a
        // result are always answered.
        if (!ZMASManager.getInstance().isEnableFileLog()) {
            ZMASManager.logger.error("[ZMAS_Logger]", "FileLogger enable is false");
            if (logUploadCallBack != null) {
                logUploadCallBack.onFail();
            }
            return;
        }
        // The inner callback wraps the caller's so a successful upload is first recorded as a
        // monitoring task.
        FileUpLoadManager.getInstance().uploadFile(file, new LogUploadCallBack() {
            @Override
            public void onSuccess(String url) {
                // User id and name are read at success time, not when upload was called, so a
                // logout in between records nulls.
                CatTaskManager.getInstance().addTask(new FileLogTask(ZMASManager.getInstance().getUserId(),
                        ZMASManager.getInstance().getUserName(),
                        System.currentTimeMillis(),
                        url,
                        file.length(),
                        origin
                ));
                // The caller's callback is optional; null means fire and forget.
                if (logUploadCallBack != null) {
                    logUploadCallBack.onSuccess(url);
                }
            }

            @Override
            public void onFail() {
                if (logUploadCallBack != null) {
                    logUploadCallBack.onFail();
                }
            }
        });
    }

}
