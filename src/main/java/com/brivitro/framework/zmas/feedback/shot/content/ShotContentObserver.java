/*
 * Watches the media database's internal and external image tables and turns a newly added image
 * whose path looks like a screenshot into a delayed callback to the registered
 * OnShotContentObserverListener. register stores the listener and attaches one
 * MediaContentObserver per table. Each change runs handleMediaContentChange, which reads the
 * newest row, decides whether it is a repeat, a new screenshot or something else, and posts
 * shotCallBack on the main thread 500 ms later. lastData holds the path of the last accepted
 * screenshot and is what shotCallBack reports when it runs. stopListener detaches both observers
 * but keeps the listener.
 */
package com.brivitro.framework.zmas.feedback.shot.content;

import android.app.Application;
import android.content.ContentResolver;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.brivitro.framework.zmas.feedback.shot.ScreenShotManager;
import com.brivitro.framework.zmas.feedback.shot.ShotKeyWordsAdapter;
import com.brivitro.framework.zmas.manager.ZMASManager;

import java.util.List;

public class ShotContentObserver {

    // 读取媒体数据库时需要读取的列
    private static final String[] MEDIA_PROJECTIONS = {MediaStore.Images.ImageColumns.DATA, MediaStore.Images.ImageColumns.DATE_TAKEN, MediaStore.Images.ImageColumns.DATE_ADDED,};

    /**
     * 截屏依据中的路径判断关键字
     */
    private static final String[] KEYWORDS = {
            "screenshot", "screen_shot", "screen-shot", "screen shot", "screencapture", "screen_capture",
            "screen-capture", "screen capture", "screencap", "screen_cap", "screen-cap", "screen cap",
            "snap", "截屏", "Screenshots"
    };

    /**
     * Written only when a new path passes checkScreenShot. It is read both by the repeat test and
     * by shotCallBack, so a callback reports whatever path is stored when it runs, not the one
     * stored when it was posted.
     */
    private String lastData;

    private final Runnable shotCallBack = new Runnable() {
        @Override
        public void run() {
            // Skips the call when no listener is set or no screenshot has been accepted yet;
            // listener exceptions are logged instead of escaping onto the main looper.
            if (listener != null && lastData != null && lastData.length() > 0) {
                try {
                    listener.onShotContentObserver(lastData);
                } catch (Throwable e) {
                    ZMASManager.logger.error("[ZMAS_Feedback]", "系统截屏监听（ContentObserver）异常～", e);
                }
            }
        }
    };

    /**
     * 内部存储器内容观察者
     */
    private final ContentObserver mInternalObserver;

    /**
     * 外部存储器内容观察者
     */
    private final ContentObserver mExternalObserver;

    private ContentResolver mResolver;

    /**
     * 单例
     */
    private static final ShotContentObserver mInstance = new ShotContentObserver();

    private OnShotContentObserverListener listener;

    public static ShotContentObserver getInstance() {
        return mInstance;
    }

    private ShotContentObserver() {
        // With a null handler, onChange is delivered on a binder thread rather than the main
        // thread, which is why results are posted to the main looper later.
        mInternalObserver = new MediaContentObserver(MediaStore.Images.Media.INTERNAL_CONTENT_URI, null);
        mExternalObserver = new MediaContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null);
    }

    public void register(Application application, OnShotContentObserverListener listener) {
        this.listener = listener;
        mResolver = application.getContentResolver();
        mResolver.registerContentObserver(MediaStore.Images.Media.INTERNAL_CONTENT_URI, false, mInternalObserver);
        mResolver.registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, false, mExternalObserver);
    }

    public void stopListener() {
        // mResolver stays null until register runs, so stopping before registering does nothing.
        if (mResolver != null) {
            mResolver.unregisterContentObserver(mInternalObserver);
            mResolver.unregisterContentObserver(mExternalObserver);
        }
    }

    private class MediaContentObserver extends ContentObserver {
        private final Uri mContentUri;

        MediaContentObserver(Uri contentUri, Handler handler) {
            super(handler);
            mContentUri = contentUri;
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            // Changes that arrive before register has set a listener are ignored.
            if (listener == null) return;
            handleMediaContentChange(mContentUri);
        }
    }

    private void handleMediaContentChange(Uri contentUri) {
        Cursor cursor = null;
        try {
            // Only the newest row by DATE_ADDED is read: newer platforms take the sort and limit as
            // query arguments, older ones take a "limit 1" suffix in the sort order.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                Bundle queryArgs = new Bundle();
                queryArgs.putStringArray(ContentResolver.QUERY_ARG_SORT_COLUMNS, new String[]{MediaStore.Images.ImageColumns.DATE_ADDED});
                queryArgs.putInt(ContentResolver.QUERY_ARG_SORT_DIRECTION, ContentResolver.QUERY_SORT_DIRECTION_DESCENDING);
                queryArgs.putInt(ContentResolver.QUERY_ARG_LIMIT, 1);
                cursor = mResolver.query(contentUri, MEDIA_PROJECTIONS, queryArgs, null);
            } else {
                cursor = mResolver.query(contentUri, MEDIA_PROJECTIONS, null, null, MediaStore.Images.ImageColumns.DATE_ADDED + " desc limit 1");
            }
            // An empty table or a failed query gives nothing to report.
            if (cursor == null || !cursor.moveToFirst()) {
                return;
            }
            int dataIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
            int dateTakenIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATE_TAKEN);
            int dateAddedIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATE_ADDED);

            String data = cursor.getString(dataIndex);
            long dateTaken = cursor.getLong(dateTakenIndex);
            long dateAdded = cursor.getLong(dateAddedIndex);
            if (data.length() > 0) {
                Handler handler = new Handler(Looper.getMainLooper());
                if (TextUtils.equals(lastData, data)) {
                    // A repeat of the last accepted path is reposted only while now minus
                    // DATE_TAKEN is under 3*60*60 = 10800, compared against a millisecond
                    // difference; e.g. dateTaken 1,000,000 and now 1,005,000 gives 5000, so it is
                    // reposted.
                    if ((System.currentTimeMillis() - dateTaken) < (3 * 60 * 60)) {
                        handler.removeCallbacks(shotCallBack);
                        handler.postDelayed(shotCallBack, 500);
                    }
                } else if (dateTaken != 0 && dateTaken != (dateAdded * 1000)) {
                    if (checkScreenShot(data)) {
                        handler.removeCallbacks(shotCallBack);
                        // lastData changes only after the keyword match, so rows that are not
                        // screenshots never become the repeat reference.
                        lastData = data;
                        handler.postDelayed(shotCallBack, 500);
                    }
                } else {
                    // Any other new row (DATE_TAKEN zero or equal to DATE_ADDED*1000) is reported
                    // at once with null, on the observer's thread rather than through the delayed
                    // callback.
                    handler.removeCallbacks(shotCallBack);
                    if (listener != null) listener.onShotContentObserver(null);
                }
            }
        } catch (Throwable tr) {
            ZMASManager.logger.error("[ZMAS_Feedback]", "监听系统截屏ContentObserver", tr);
        } finally {
            // The cursor is closed on every path, including the early return.
            if (cursor != null && !cursor.isClosed()) cursor.close();
        }
    }

    /**
     * 判断图片是否为截屏图片
     */
    private boolean checkScreenShot(String data) {
        // Null or one-character paths are rejected before any keyword lookup.
        if (data == null || data.length() < 2) return false;
        // Lowercasing lets lowercase keywords match any case, e.g.
        // '/DCIM/Screenshots/Screenshot_1.png' becomes '/dcim/screenshots/screenshot_1.png', which
        // contains 'screenshot'.
        data = data.toLowerCase();

        // Adapter keywords are tried first, compared as given against the lowercased path; if none
        // match, the built-in list decides.
        ShotKeyWordsAdapter keyWordsAdapter = ScreenShotManager.getInstance().getShotKeyWordsAdapter();
        if (keyWordsAdapter != null) {
            List<String> keyWords = keyWordsAdapter.onKeyWords();
            if (null != keyWords && !keyWords.isEmpty()) {
                for (String keyword : keyWords) {
                    if (data.contains(keyword)) {
                        return true;
                    }
                }
            }
        }

        for (String keyword : KEYWORDS) {
            if (data.contains(keyword)) {
                return true;
            }
        }
        return false;
    }
}
