/*
 * Watches one screenshot folder on external storage with an Android FileObserver and reports each
 * file there that is closed after writing. registerListener picks the folder once through
 * scanShotPath and starts a watcher that passes the folder path plus the file name to the
 * listener. unregisterListener stops and discards the watcher, so the next registration scans
 * again. The keyword adapter from ScreenShotManager is read only during that scan.
 */
package com.brivitro.framework.zmas.feedback.shot.file;

import android.os.Environment;
import android.os.FileObserver;

import com.brivitro.framework.zmas.feedback.shot.ScreenShotManager;
import com.brivitro.framework.zmas.feedback.shot.ShotKeyWordsAdapter;
import com.brivitro.framework.zmas.manager.ZMASManager;

import java.io.File;
import java.util.List;

/**
 * 监听截屏文件
 */
public final class ShotFileObserver {


    /**
     * Null while not watching; a non-null value also marks that a listener is already registered.
     */
    private FileObserver screenShotFileObserver;

    private static final ShotFileObserver INSTANCE = new ShotFileObserver();

    /**
     * Folder names tried under each root after any adapter names; here they are probed as exact
     * directory names, not matched as substrings.
     */
    private final String[] KEYWORDS = {
            "screenshots","screenshot", "screen_shot", "screen-shot", "screen shot", "screencapture", "screen_capture",
            "screen-capture", "screen capture", "screencap", "screen_cap", "screen-cap", "screen cap",
            "截屏", "Screenshots"
    };

    /**
     * 截图路径根目录路径
     */
    private final String[] SCREENSHOT_ROOT_PATH = {
            Environment.getExternalStorageDirectory().getPath() + File.separator + Environment.DIRECTORY_DCIM + File.separator,
            Environment.getExternalStorageDirectory().getPath() + File.separator + Environment.DIRECTORY_PICTURES + File.separator,
            Environment.getExternalStorageDirectory().getPath() + File.separator
    };

    public static ShotFileObserver getInstance() {
        return INSTANCE;
    }

    private ShotFileObserver() {
    }

    /**
     * 注册监听
     */
    public void registerListener(final OnShotFileObserverListener fileObserverListener) {
        // While a watcher exists the call does nothing, so a different listener passed here is not
        // used.
        if (null == screenShotFileObserver) {
            final String screenShotPath = scanShotPath();
            ZMASManager.logger.info("[ZMAS_Feedback]", "初始化FileObserver监听路径", screenShotPath);
            // When no folder is found, no watcher is created and the field stays null, so a later
            // call scans again.
            if (null == screenShotPath) return;
            screenShotFileObserver = new FileObserver(screenShotPath, FileObserver.ALL_EVENTS) {
                @Override
                public void onEvent(int event, String path) {
                    if (fileObserverListener == null) return;
                    // ALL_EVENTS are received, but only an event equal to CLOSE_WRITE is passed
                    // on; screenShotPath ends with a separator, so joining it with the file name
                    // gives the full path.
                    if (event == FileObserver.CLOSE_WRITE) {
                        try {
                            fileObserverListener.onShotFileObserver(screenShotPath + path);
                        } catch (Throwable e) {
                            // Listener errors are printed and do not reach the FileObserver's
                            // thread.
                            e.printStackTrace();
                        }
                    }
                }
            };
            screenShotFileObserver.startWatching();
        }
    }


    /**
     * 取消监听
     */
    public void unregisterListener() {
        if (null != screenShotFileObserver) {
            screenShotFileObserver.stopWatching();
            screenShotFileObserver = null;
        }
    }


    /**
     * 扫描截图路径
     */
    private String scanShotPath() {
        // For each root, adapter names are probed first and then the built-in names, and the first
        // existing path wins; e.g. '<storage>/DCIM/' plus 'Screenshots' returns
        // '<storage>/DCIM/Screenshots/' with a trailing separator.
        for (String rootPath : SCREENSHOT_ROOT_PATH) {
            ShotKeyWordsAdapter shotKeyWordsAdapter = ScreenShotManager.getInstance().getShotKeyWordsAdapter();
            if (shotKeyWordsAdapter !=null){
                List<String> shotKeyWords = shotKeyWordsAdapter.onKeyWords();
                if (null != shotKeyWords && !shotKeyWords.isEmpty()) {
                    for (String shotFolder : shotKeyWords) {
                        String shotPath = rootPath + shotFolder;
                        File shotFile = new File(shotPath);
                        if (shotFile.exists()) {
                            return shotPath + File.separator;
                        }
                    }
                }
            }
            for (String shotFolder : KEYWORDS) {
                String shotPath = rootPath + shotFolder;
                File shotFile = new File(shotPath);
                if (shotFile.exists()) {
                    return shotPath + File.separator;
                }
            }
        }
        // Null when no candidate folder exists under any root.
        return null;
    }
}
