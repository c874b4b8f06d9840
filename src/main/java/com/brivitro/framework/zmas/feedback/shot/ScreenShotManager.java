/*
 * Listens for new screenshots through two detectors, a file-system watcher and a media-database
 * watcher, copies each reported image into a private cache folder and hands the copy's absolute
 * path to every registered OnScreenShotListener. startListener wipes the cache folder and then
 * registers this object with both detectors. Both detector callbacks lead into dealData, which
 * checks the source file, copies it, checks the copy and calls postListener with the path, or with
 * null on failure. Because both detectors can report the same image, an already-cached file of the
 * same name makes dealData return silently, so the second report produces no notification. The
 * keyword adapter stored here is read by both detectors when they match paths.
 */
package com.brivitro.framework.zmas.feedback.shot;

import com.brivitro.framework.zmas.app.ApplicationManager;
import com.brivitro.framework.zmas.base.util.FileUtil;
import com.brivitro.framework.zmas.feedback.shot.content.OnShotContentObserverListener;
import com.brivitro.framework.zmas.feedback.shot.content.ShotContentObserver;
import com.brivitro.framework.zmas.feedback.shot.file.OnShotFileObserverListener;
import com.brivitro.framework.zmas.feedback.shot.file.ShotFileObserver;
import com.brivitro.framework.zmas.manager.ZMASManager;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 截屏监听
 */
public class ScreenShotManager implements OnShotFileObserverListener, OnShotContentObserverListener {

    /**
     * Resolved against the app's files directory, both when the folder is cleared in startListener
     * and when a copy is made in dealData.
     */
    private final String CACHE_PATH = "zmas" + File.separator + "shot";

    /**
     * Copy-on-write, so postListener can iterate while listeners are added or removed on other
     * threads without a ConcurrentModificationException.
     */
    private final List<OnScreenShotListener> mScreenShotListenerList = new CopyOnWriteArrayList<>();

    /**
     * Volatile for double-checked locking, so a thread that skips the synchronized block still
     * sees a fully constructed instance.
     */
    private static volatile ScreenShotManager mInstance;

    private ShotKeyWordsAdapter shotKeyWordsAdapter;

    private ScreenShotManager() {
    }

    public static ScreenShotManager getInstance() {
        if (mInstance == null) {
            synchronized (ScreenShotManager.class) {
                if (mInstance == null) mInstance = new ScreenShotManager();
            }
        }
        return mInstance;
    }

    /**
     * 添加截屏监听
     */
    public void addScreenShotListener(OnScreenShotListener shotListener) {
        mScreenShotListenerList.add(shotListener);
    }

    /**
     * 移除截屏监听
     */
    public void removeScreenShotListener(OnScreenShotListener shotListener) {
        mScreenShotListenerList.remove(shotListener);
    }

    public void startListener() {
        File shotFilePath = new File(ApplicationManager.getInstance().getApplication().getFilesDir(), CACHE_PATH);
        // Clearing the cache on every start means any image seen afterwards counts as new in
        // dealData's duplicate check.
        FileUtil.delete(shotFilePath);
        ShotFileObserver.getInstance().registerListener(this);
        ShotContentObserver.getInstance().register(ApplicationManager.getInstance().getApplication(), this);
    }

    public void stopListener() {
        ShotFileObserver.getInstance().unregisterListener();
        ShotContentObserver.getInstance().stopListener();
    }

    /**
     * ShotFileObserver reads this adapter only once, when it scans for a folder during
     * registration, so it must be set before startListener for its folder names to count;
     * ShotContentObserver reads it on every check.
     */
    public void setShotKeyWordsAdapter(ShotKeyWordsAdapter shotKeyWordsAdapter) {
        this.shotKeyWordsAdapter = shotKeyWordsAdapter;
    }

    public ShotKeyWordsAdapter getShotKeyWordsAdapter() {
        return shotKeyWordsAdapter;
    }

    @Override
    public void onShotContentObserver(String data) throws Throwable {
        ZMASManager.logger.info("[ZMAS_Feedback]", "ContentObserver监测到截屏文件，路径：" + data);
        dealData(data);
    }

    @Override
    public void onShotFileObserver(String data) throws Throwable {
        ZMASManager.logger.info("[ZMAS_Feedback]", "FileObserver监测到截屏文件，路径：" + data);
        dealData(data);
    }

    private void dealData(String filePath) {
        File external = new File(filePath);
        if (!external.exists()) {
            ZMASManager.logger.info("[ZMAS_Feedback]", "截屏文件不存在");
            postListener(null);
            return;
        }
        if (external.length() == 0) {
            ZMASManager.logger.error("[ZMAS_Feedback]", "截屏文件大小为0");
            postListener(null);
            return;
        }
        if (!external.canRead()) {
            ZMASManager.logger.info("[ZMAS_Feedback]", "截屏文件无法读取");
            postListener(null);
            return;
        }

        String fileName = external.getName();
        // A leading dot is dropped, e.g. '.Screenshot_1.png' is cached as 'Screenshot_1.png', so
        // the duplicate check treats the dotted and plain names as the same image.
        if (fileName.startsWith(".")) fileName = fileName.substring(1);
        File shotFilePath = new File(ApplicationManager.getInstance().getApplication().getFilesDir(), CACHE_PATH);
        File internal = new File(shotFilePath, fileName);

        // An existing cached copy is taken as a repeat report of the same image, so no listener is
        // notified, not even with null.
        if (internal.exists()) {
            ZMASManager.logger.info("[ZMAS_Feedback]", "缓存文件已存在");
            return;
        }

        if (!FileUtil.copyFile(external.getAbsolutePath(), internal.getAbsolutePath())) {
            ZMASManager.logger.error("[ZMAS_Feedback]", "拷贝到缓存文件失败");
            postListener(null);
            return;
        }

        // The copy gets the same size, existence and readability checks as the source; any failure
        // reports null just like a failed source check.
        if (internal.length() == 0) {
            ZMASManager.logger.error("[ZMAS_Feedback]", "缓存文件大小为0KB");
            postListener(null);
            return;
        }

        if (!internal.exists()) {
            ZMASManager.logger.error("[ZMAS_Feedback]", "缓存文件不存在");
            postListener(null);
            return;
        }

        if (!internal.canRead()) {
            ZMASManager.logger.error("[ZMAS_Feedback]", "缓存文件无法读取");
            postListener(null);
            return;
        }
        ZMASManager.logger.info("[ZMAS_Feedback]", "保存截屏文件成功，路径：" + internal.getAbsolutePath());
        postListener(internal.getAbsolutePath());
    }

    private void postListener(String path) {
        // Null entries are skipped, and each listener runs in its own try block, so one that
        // throws does not stop later ones; a null path means a shot was detected but could not be
        // cached.
        for (OnScreenShotListener shotListener : mScreenShotListenerList) {
            if (shotListener != null) {
                try {
                    shotListener.onScreenShot(path);
                } catch (Throwable e) {
                    ZMASManager.logger.error("[ZMAS_Feedback]", "系统截屏监听分发异常～", e);
                }
            }
        }
    }

}
