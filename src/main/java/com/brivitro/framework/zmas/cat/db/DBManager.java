/*
 * Stores tracking records in one SQLite table and hands them out in pages for upload. Rows are
 * inserted one at a time and read back oldest first, filtered by whether their type is the log
 * type. After an upload they are deleted by id, or their retry count is raised; the three-step
 * delete trims the table by retries, age and count. There is one lazily built instance per
 * process, created on the application from ApplicationManager.
 */
package com.brivitro.framework.zmas.cat.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.brivitro.framework.zmas.app.ApplicationManager;
import com.brivitro.framework.zmas.cat.db.entity.Track;
import com.brivitro.framework.zmas.cat.task.LogTask;

import java.util.ArrayList;
import java.util.List;

/**
 * 埋点数据库 (SQLite "zmas_cat.db", table track). LOGGER rows are the run logs (type "log"), CAT
 * rows all other types. All methods are synchronized: the worker queue and the debug screen both
 * use it.
 */
public class DBManager {

    /**
     * Selects rows by type: LOGGER matches the LogTask type, and CAT matches everything else, rows
     * with no type included.
     */
    public enum Type {
        CAT,
        LOGGER
    }

    private static final String DB_NAME = "zmas_cat.db";
    private static final int DB_VERSION = 1;
    private static final String TABLE = "track";

    /**
     * volatile, so the double-checked getInstance never sees a partly built instance.
     */
    private static volatile DBManager instance;
    private final SQLiteOpenHelper helper;

    private DBManager(Context context) {
        helper = new SQLiteOpenHelper(context, DB_NAME, null, DB_VERSION) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // AUTOINCREMENT ids only grow and are never reused, so ordering by id gives insert
                // order.
                db.execSQL("CREATE TABLE " + TABLE + " ("
                        + "id INTEGER PRIMARY KEY AUTOINCREMENT, "
                        + "messageId TEXT, moduleId TEXT, type TEXT, metricKey TEXT, content TEXT, "
                        + "userName TEXT, userId TEXT, userCode TEXT, "
                        + "reportTime INTEGER NOT NULL DEFAULT 0, retry INTEGER NOT NULL DEFAULT 0)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public static DBManager getInstance() {
        if (instance == null) {
            synchronized (DBManager.class) {
                if (instance == null) {
                    instance = new DBManager(ApplicationManager.getInstance().getApplication());
                }
            }
        }
        return instance;
    }

    /**
     * SQLite assigns the row id; the Track's own id is not written.
     */
    public synchronized void insert(Track track) {
        ContentValues values = new ContentValues();
        values.put("messageId", track.getMessageId());
        values.put("moduleId", track.getModuleId());
        values.put("type", track.getType());
        values.put("metricKey", track.getMetricKey());
        values.put("content", track.getContent());
        values.put("userName", track.getUserName());
        values.put("userId", track.getUserId());
        values.put("userCode", track.getUserCode());
        values.put("reportTime", track.getReportTime());
        values.put("retry", track.getRetry());
        helper.getWritableDatabase().insert(TABLE, null, values);
    }

    /**
     * 清除无效数据: rows that failed retry times or more, rows older than maxStoreTime ms, then the
     * oldest rows beyond maxNumber.
     */
    public synchronized void delete(int retry, long maxStoreTime, int maxNumber) {
        SQLiteDatabase db = helper.getWritableDatabase();
        // E.g. retry 3 drops every row that has failed three or more times.
        db.delete(TABLE, "retry >= ?", new String[]{String.valueOf(retry)});
        // reportTime is compared as epoch milliseconds; e.g. a maxStoreTime of one day removes
        // rows reported more than 86,400,000 ms ago.
        db.delete(TABLE, "reportTime < ?", new String[]{String.valueOf(System.currentTimeMillis() - maxStoreTime)});
        // Keeps only the maxNumber newest rows by reportTime, with ties broken by id. A negative
        // maxNumber is clamped to 0, which empties the table; e.g. 1,200 rows with maxNumber 1,000
        // lose their 200 oldest.
        db.execSQL("DELETE FROM " + TABLE + " WHERE id NOT IN (SELECT id FROM " + TABLE
                + " ORDER BY reportTime DESC, id DESC LIMIT ?)", new Object[]{Math.max(0, maxNumber)});
    }

    public synchronized void delete(int[] ids) {
        if (ids == null || ids.length == 0) return;
        // The ids are bound as arguments, one placeholder each; e.g. {4, 7, 9} gives IN (?,?,?).
        helper.getWritableDatabase().execSQL("DELETE FROM " + TABLE + " WHERE id IN (" + marks(ids) + ")", args(ids));
    }

    /**
     * 上传失败: counts one more failed upload for each row.
     */
    public synchronized void update(int[] ids) {
        if (ids == null || ids.length == 0) return;
        // Rows that reach the retry limit are removed by the next delete(retry, maxStoreTime,
        // maxNumber).
        helper.getWritableDatabase().execSQL("UPDATE " + TABLE + " SET retry = retry + 1 WHERE id IN (" + marks(ids) + ")", args(ids));
    }

    /**
     * Rows of one kind, oldest first, from offset on, at most limit rows.
     */
    public synchronized List<Track> queryData(Type type, int offset, int limit) {
        List<Track> result = new ArrayList<>();
        // In SQL, != never matches NULL, so the CAT branch names NULL types on purpose to include
        // them.
        String where = type == Type.LOGGER ? "type = ?" : "(type IS NULL OR type != ?)";
        // The LogTask type is bound in both branches, and limit and offset follow it in
        // placeholder order.
        try (Cursor cursor = helper.getReadableDatabase().rawQuery("SELECT * FROM " + TABLE + " WHERE " + where
                + " ORDER BY id ASC LIMIT ? OFFSET ?", new String[]{LogTask.TYPE, String.valueOf(limit), String.valueOf(offset)})) {
            while (cursor.moveToNext()) {
                Track track = new Track();
                track.setId(cursor.getInt(cursor.getColumnIndexOrThrow("id")));
                track.setMessageId(cursor.getString(cursor.getColumnIndexOrThrow("messageId")));
                track.setModuleId(cursor.getString(cursor.getColumnIndexOrThrow("moduleId")));
                track.setType(cursor.getString(cursor.getColumnIndexOrThrow("type")));
                track.setMetricKey(cursor.getString(cursor.getColumnIndexOrThrow("metricKey")));
                track.setContent(cursor.getString(cursor.getColumnIndexOrThrow("content")));
                track.setUserName(cursor.getString(cursor.getColumnIndexOrThrow("userName")));
                track.setUserId(cursor.getString(cursor.getColumnIndexOrThrow("userId")));
                track.setUserCode(cursor.getString(cursor.getColumnIndexOrThrow("userCode")));
                track.setReportTime(cursor.getLong(cursor.getColumnIndexOrThrow("reportTime")));
                track.setRetry(cursor.getInt(cursor.getColumnIndexOrThrow("retry")));
                result.add(track);
            }
        }
        return result;
    }

    public synchronized long queryCount() {
        try (Cursor cursor = helper.getReadableDatabase().rawQuery("SELECT COUNT(*) FROM " + TABLE, null)) {
            // An empty result reads as 0; the count covers both kinds of rows.
            return cursor.moveToFirst() ? cursor.getLong(0) : 0;
        }
    }

    /** One "?" per id. */
    private static String marks(int[] ids) {
        // Starts with one mark and adds one more for each further id; e.g. 3 ids give ?,?,?. Both
        // callers return early on an empty array.
        StringBuilder sb = new StringBuilder("?");
        for (int i = 1; i < ids.length; i++) sb.append(",?");
        return sb.toString();
    }

    /**
     * Boxes each int so that execSQL can bind it.
     */
    private static Object[] args(int[] ids) {
        Object[] args = new Object[ids.length];
        for (int i = 0; i < ids.length; i++) args[i] = ids[i];
        return args;
    }
}
