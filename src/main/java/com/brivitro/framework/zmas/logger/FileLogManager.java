/*
 * Collects log lines from any thread under this object's lock and moves them in batches to a
 * worker queue, which appends them to per-day files. init must run first: until it has set the
 * folder and the queue, flush and upload return early and lines only build up in memory. upload
 * posts a flush and then a scan of the folder, and it deletes a file only when its upload reports
 * success.
 */
package com.brivitro.framework.zmas.logger;

import com.brivitro.framework.zmas.app.ApplicationManager;
import com.brivitro.framework.zmas.manager.ZMASManager;
import com.brivitro.framework.zmas.queue.WorkThreadQueue;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 文件日志: lines are kept in memory and appended to the day's file (filesDir/zmas/log/yyyy-MM-dd.log)
 * on flush, or once 50 lines are waiting. upload sends the files of earlier days and deletes each
 * one that arrived.
 */
public class FileLogManager {

    /**
     * Reaching this count in write is what triggers an automatic flush; below it, lines wait for
     * an explicit flush or upload.
     */
    private static final int MAX_CACHE_LINES = 50;
    private static final String SUFFIX = ".log";
    private static volatile FileLogManager instance;

    /**
     * Lines written but not yet handed to the worker; guarded by this object's lock.
     */
    private final List<String> cache = new ArrayList<>();
    /**
     * Created once by the first init and kept on later calls; flush and upload post all file I/O
     * to it.
     */
    private WorkThreadQueue workThreadQueue;
    private File logDir;

    private FileLogManager() {
    }

    public static FileLogManager getInstance() {
        if (instance == null) {
            synchronized (FileLogManager.class) {
                if (instance == null) {
                    instance = new FileLogManager();
                }
            }
        }
        return instance;
    }

    /**
     * Calling init again recomputes the folder but keeps the existing queue. mkdirs just returns
     * false when the folder already exists.
     */
    public synchronized void init() {
        logDir = new File(ApplicationManager.getInstance().getApplication().getFilesDir(), "zmas" + File.separator + "log");
        logDir.mkdirs();
        if (workThreadQueue == null) {
            workThreadQueue = WorkThreadQueue.create("zmas-file-log-thread");
        }
    }

    /**
     * The lock covers only the add and the size check, and flush runs outside it. For example,
     * with 49 lines waiting, the 50th call sees a size of 50 and flushes.
     */
    public void write(String line) {
        boolean full;
        synchronized (this) {
            cache.add(line);
            full = cache.size() >= MAX_CACHE_LINES;
        }
        if (full) flush();
    }

    /**
     * 日志落地: the waiting lines go to today's file on the worker thread.
     */
    public void flush() {
        final List<String> lines;
        final File dir;
        synchronized (this) {
            // Before init, or with nothing waiting, return at once. Lines written before init stay
            // cached until a later flush after init.
            if (logDir == null || cache.isEmpty()) return;
            // Copy and clear under the lock so writers can keep adding while the worker writes the
            // copy.
            lines = new ArrayList<>(cache);
            cache.clear();
            dir = logDir;
        }
        workThreadQueue.post(() -> {
            // The date is taken when the task runs, so lines cached before midnight and flushed
            // after it go into the new day's file.
            File file = new File(dir, today() + SUFFIX);
            // Opened in append mode, so each batch is added to the end of the day's file.
            try (Writer writer = new FileWriter(file, true)) {
                for (String line : lines) {
                    writer.write(line);
                    writer.write('\n');
                }
            } catch (IOException e) {
                // The copied lines were already removed from the cache, so a batch that fails is
                // not written again.
                ZMASManager.logger.error("[ZMAS_Logger]", "日志写入失败", e);
            }
        });
    }

    /**
     * 日志上传: today's lines are written first; the files of earlier days are uploaded.
     */
    public void upload() {
        // The flush task is posted before the listing task below, so waiting lines are queued for
        // writing first.
        flush();
        final File dir;
        synchronized (this) {
            dir = logDir;
        }
        if (dir == null) return;
        workThreadQueue.post(() -> {
            // Today's file is left out because later flushes may still append to it.
            File[] files = dir.listFiles((d, name) -> name.endsWith(SUFFIX) && !name.equals(today() + SUFFIX));
            // listFiles returns null when the folder cannot be listed, so that round uploads
            // nothing.
            if (files == null) return;
            for (File file : files) {
                LoggerManager.getInstance().upload(file, "ZMAS", new LogUploadCallBack() {
                    @Override
                    public void onSuccess(String url) {
                        // Only a confirmed upload deletes the file; after onFail it stays and is
                        // sent again by the next upload.
                        file.delete();
                    }

                    @Override
                    public void onFail() {
                    }
                });
            }
        });
    }

    private static String today() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }
}
