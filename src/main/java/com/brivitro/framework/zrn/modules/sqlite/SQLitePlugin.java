/*
 * Bridges JS SQL calls to Android SQLite. open and close keep a name-keyed map of SQLiteDatabase
 * handles, and both batch methods look up a handle by dbargs.dbname and pass it to executeBatch.
 * executeBatch sends each statement to executeSql, which uses its leading keyword to choose
 * between a row-returning query, run through query and a binding cursor factory, and a compiled
 * SQLiteStatement; both paths bind parameters through bind. The map is shared by the module thread
 * and the single background executor, and invalidate stops the executor and closes every handle. A
 * database must be opened before a batch can name it.
 */
package com.brivitro.framework.zrn.modules.sqlite;

import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteProgram;
import android.database.sqlite.SQLiteQuery;
import android.database.sqlite.SQLiteStatement;
import android.util.Base64;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.brivitro.framework.zrn.ZRNLog;

import java.io.File;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Native side of react-native-sqlite-storage (module "SQLite") on Android's SQLiteDatabase. The JS
 * calls each method with (options, success, error):
 * <ul>
 * <li>open({name}): opens or creates the database file "name" in the app's databases folder;</li>
 * <li>close({path}): closes the database opened under that name;</li>
 * <li>executeSqlBatch / backgroundExecuteSqlBatch({dbargs: {dbname}, executes: [{qid, sql, params}]}):
 * runs the statements in order (the background one off the module thread) and calls success with
 * one entry per statement: {qid, type: "success", result: {rows, rowsAffected, insertId}} or
 * {qid, type: "error", result: {message, code}}. A failing statement does not stop the rest.</li>
 * </ul>
 * Parameters are always bound to the statement, never put into the SQL text.
 */
public class SQLitePlugin extends ReactContextBaseJavaModule {
    /**
     * Keyed by the name given to open; close looks up the same name under its path key. The
     * background executor reads this map while the module thread opens and closes databases, hence
     * the concurrent map.
     */
    private final Map<String, SQLiteDatabase> databases = new ConcurrentHashMap<>();
    /**
     * Has a single thread, so background batches run one after another in the order they were
     * submitted and never overlap.
     */
    private final ExecutorService background = Executors.newSingleThreadExecutor();

    public SQLitePlugin(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "SQLite";
    }

    @ReactMethod
    public void open(ReadableMap options, Callback success, Callback error) {
        String name = options.getString("name");
        try {
            // Opening a name that is already open reuses the existing handle and still reports
            // success.
            if (!databases.containsKey(name)) {
                File file = getReactApplicationContext().getDatabasePath(name);
                // Creates the databases folder if it is missing; openOrCreateDatabase then creates
                // the file if it does not exist.
                file.getParentFile().mkdirs();
                databases.put(name, SQLiteDatabase.openOrCreateDatabase(file, null));
            }
            invoke(success, "Database opened");
        } catch (Exception e) {
            ZRNLog.e("SQLitePlugin, open " + name + " failure " + e.getMessage());
            invoke(error, "Could not open database: " + e.getMessage());
        }
    }

    @ReactMethod
    public void close(ReadableMap options, Callback success, Callback error) {
        // remove looks up the handle and forgets it in one step, so a second close of the same
        // name reports an error instead of closing the handle twice.
        SQLiteDatabase db = databases.remove(options.getString("path"));
        if (db == null) {
            invoke(error, "Database was not open");
            return;
        }
        db.close();
        invoke(success, "Database closed");
    }

    @ReactMethod
    public void executeSqlBatch(ReadableMap options, Callback success, Callback error) {
        // Runs on the calling module thread. Statement failures come back as entries inside the
        // success array, not through a separate callback.
        invoke(success, executeBatch(options));
    }

    @ReactMethod
    public void backgroundExecuteSqlBatch(final ReadableMap options, final Callback success, Callback error) {
        // The task captures options and success and runs later on the single background thread,
        // after every batch queued before it.
        background.execute(new Runnable() {
            @Override
            public void run() {
                invoke(success, executeBatch(options));
            }
        });
    }

    @Override
    public void invalidate() {
        // No new batches are accepted after shutdown. Each open handle is then closed and the map
        // is emptied, so a later batch that names a database gets "database not open" for every
        // statement.
        background.shutdown();
        for (SQLiteDatabase db : databases.values()) {
            db.close();
        }
        databases.clear();
    }

    private WritableArray executeBatch(ReadableMap options) {
        // If dbname is not open, the handle is null. Every statement then gets an error entry, and
        // the batch is not aborted.
        SQLiteDatabase db = databases.get(options.getMap("dbargs").getString("dbname"));
        ReadableArray executes = options.getArray("executes");
        WritableArray results = Arguments.createArray();
        for (int i = 0; i < executes.size(); i++) {
            ReadableMap execute = executes.getMap(i);
            WritableMap item = Arguments.createMap();
            // qid is echoed back unchanged so each result can be matched to its statement.
            item.putDouble("qid", execute.getDouble("qid"));
            try {
                if (db == null) {
                    throw new IllegalStateException("database not open");
                }
                // Without a params key the statement binds nothing.
                ReadableArray params = execute.hasKey("params") ? execute.getArray("params") : null;
                item.putMap("result", executeSql(db, execute.getString("sql"), params));
                item.putString("type", "success");
            } catch (Exception e) {
                ZRNLog.e("SQLitePlugin, executeSql failure " + e.getMessage());
                WritableMap result = Arguments.createMap();
                result.putString("message", e.getMessage());
                result.putInt("code", 0);
                item.putMap("result", result);
                item.putString("type", "error");
            }
            results.pushMap(item);
        }
        return results;
    }

    private WritableMap executeSql(SQLiteDatabase db, String sql, final ReadableArray params) {
        WritableMap result = Arguments.createMap();
        // Takes the first whitespace-separated word and upper-cases it with Locale.ROOT, so the
        // device locale's case rules cannot alter it. For example, "  select * from t" gives
        // "SELECT".
        String verb = sql.trim().split("\\s+", 2)[0].toUpperCase(Locale.ROOT);
        switch (verb) {
            // These keywords return rows and go through a cursor. Every other keyword is compiled
            // as a statement below.
            case "SELECT":
            case "PRAGMA":
            case "WITH":
            case "EXPLAIN":
                result.putArray("rows", query(db, sql, params));
                result.putInt("rowsAffected", 0);
                return result;
            default:
                break;
        }
        // compileStatement throws on invalid SQL before the try, so in that case there is no
        // statement to close.
        SQLiteStatement statement = db.compileStatement(sql);
        try {
            bind(statement, params);
            // executeInsert returns -1 when no row was inserted; that is reported as 0 rows
            // affected with no insertId. Any other result counts as exactly one affected row.
            if ("INSERT".equals(verb) || "REPLACE".equals(verb)) {
                long insertId = statement.executeInsert();
                result.putInt("rowsAffected", insertId == -1 ? 0 : 1);
                if (insertId != -1) {
                    // The long row id is widened to a double for JS.
                    result.putDouble("insertId", insertId);
                }
            } else if ("UPDATE".equals(verb) || "DELETE".equals(verb)) {
                result.putInt("rowsAffected", statement.executeUpdateDelete());
            } else {
                // BEGIN, COMMIT, ROLLBACK, CREATE ...: Android's SQLiteSession runs the transaction ones.
                statement.execute();
                result.putInt("rowsAffected", 0);
            }
            // Non-query statements also return an empty rows array, so every success result
            // carries rows.
            result.putArray("rows", Arguments.createArray());
        } finally {
            statement.close();
        }
        return result;
    }

    private WritableArray query(SQLiteDatabase db, String sql, final ReadableArray params) {
        // The factory binds the typed parameters to the compiled query before it runs.
        Cursor cursor = db.rawQueryWithFactory(new SQLiteDatabase.CursorFactory() {
            @Override
            public Cursor newCursor(SQLiteDatabase database, SQLiteCursorDriver driver, String editTable, SQLiteQuery query) {
                // Runs when the cursor is created, before the first step. Binding here keeps each
                // parameter's type, which rawQuery's String selectionArgs would lose; that is why
                // selectionArgs is null.
                bind(query, params);
                return new SQLiteCursor(driver, editTable, query);
            }
        }, sql, null, null);
        WritableArray rows = Arguments.createArray();
        try {
            while (cursor.moveToNext()) {
                WritableMap row = Arguments.createMap();
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    String key = cursor.getColumnName(i);
                    // Each value is mapped by its storage type in this row. For example, INTEGER
                    // 42 is sent as 42.0, REAL 1.5 as 1.5, a BLOB as Base64 text without line
                    // breaks, and TEXT as a string.
                    switch (cursor.getType(i)) {
                        case Cursor.FIELD_TYPE_NULL:
                            row.putNull(key);
                            break;
                        case Cursor.FIELD_TYPE_INTEGER:
                            row.putDouble(key, cursor.getLong(i));
                            break;
                        case Cursor.FIELD_TYPE_FLOAT:
                            row.putDouble(key, cursor.getDouble(i));
                            break;
                        case Cursor.FIELD_TYPE_BLOB:
                            row.putString(key, Base64.encodeToString(cursor.getBlob(i), Base64.NO_WRAP));
                            break;
                        default:
                            row.putString(key, cursor.getString(i));
                            break;
                    }
                }
                rows.pushMap(row);
            }
        } finally {
            cursor.close();
        }
        return rows;
    }

    /**
     * Binds JS values by type: whole numbers as integers, other numbers as reals, booleans as 1/0.
     */
    private static void bind(SQLiteProgram program, ReadableArray params) {
        // A null params array binds nothing, so every placeholder keeps SQLite's default of NULL.
        if (params == null) {
            return;
        }
        for (int i = 0; i < params.size(); i++) {
            // SQLite parameter indexes start at 1.
            int index = i + 1;
            switch (params.getType(i)) {
                case Number:
                    double number = params.getDouble(i);
                    // Whole numbers below the bound are bound as integers. For example, 3.0 is
                    // bound as 3, while 2.5 and 1e16 are bound as reals.
                    if (number == Math.rint(number) && Math.abs(number) < 9.007199254740992E15) {
                        program.bindLong(index, (long) number);
                    } else {
                        program.bindDouble(index, number);
                    }
                    break;
                case String:
                    program.bindString(index, params.getString(i));
                    break;
                case Boolean:
                    program.bindLong(index, params.getBoolean(i) ? 1 : 0);
                    break;
                // Null, maps and arrays all bind as SQL NULL.
                default:
                    program.bindNull(index);
                    break;
            }
        }
    }

    private static void invoke(Callback callback, Object result) {
        // A null callback is skipped instead of invoked.
        if (callback != null) {
            callback.invoke(result);
        }
    }
}
