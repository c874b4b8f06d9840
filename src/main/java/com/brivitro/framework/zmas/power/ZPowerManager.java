package com.brivitro.framework.zmas.power;

import com.brivitro.framework.zmas.app.ApplicationManager;
import com.brivitro.framework.zmas.power.bean.PowerBean;
import com.brivitro.framework.zmas.upload.FileUpLoadManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 性能监控: the id of this monitoring session, the folder for its files and the samples sent so far.
 */
public class ZPowerManager {

    private static volatile ZPowerManager instance;

    private long powerId;
    private String savePath;
    private final List<PowerBean.Content> history = new ArrayList<>();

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
     * Starts a session: a new id, an empty history and the folder filesDir/zmas/power.
     */
    public synchronized void init() {
        powerId = System.currentTimeMillis();
        history.clear();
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

    public synchronized void addHistory(PowerBean.Content content) {
        history.add(content);
    }

    /**
     * Uploads the file and waits; the stored file name, or null when the upload failed.
     */
    public String updateFileSync(File file) {
        return FileUpLoadManager.getInstance().updateFile(file);
    }
}
