/*
 * Holds the id and the storage folder of the current performance-monitoring session as a
 * process-wide singleton. It also passes a file upload through to the shared uploader. init must
 * run before getPowerId or getSavePath return anything useful.
 */
package com.brivitro.framework.zmas.power;

import com.brivitro.framework.zmas.app.ApplicationManager;
import com.brivitro.framework.zmas.power.bean.PowerBean;
import com.brivitro.framework.zmas.upload.FileUpLoadManager;

import java.io.File;

/**
 * 性能监控: the id of this monitoring session and the folder for its files.
 */
public class ZPowerManager {

    /**
     * volatile so that the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile ZPowerManager instance;

    /**
     * The start time in epoch milliseconds, so each init gives a new, normally larger id. It is 0
     * before init.
     */
    private long powerId;
    /**
     * Absolute path of filesDir/zmas/power, or null before init.
     */
    private String savePath;

    private ZPowerManager() {
    }

    public static ZPowerManager getInstance() {
        if (instance == null) {
            synchronized (ZPowerManager.class) {
                if (instance == null) {
                    instance = new ZPowerManager();
                }
            }
        }
        return instance;
    }

    /**
     * Starts a session: a new id and the folder filesDir/zmas/power.
     */
    public synchronized void init() {
        // Calling init again starts a new session id but reuses the same folder.
        powerId = System.currentTimeMillis();
        File dir = new File(ApplicationManager.getInstance().getApplication().getFilesDir(), "zmas" + File.separator + "power");
        dir.mkdirs();
        savePath = dir.getAbsolutePath();
    }

    public long getPowerId() {
        return powerId;
    }

    public String getSavePath() {
        return savePath;
    }

    /** Samples are not kept: nothing reads them back. */
    public void addHistory(PowerBean.Content content) {
    }

    /**
     * Uploads the file and waits; the stored file name, or null when the upload failed.
     */
    public String updateFileSync(File file) {
        // The calling thread waits until the upload completes, so this should not be called on the
        // main thread.
        return FileUpLoadManager.getInstance().updateFile(file);
    }
}
