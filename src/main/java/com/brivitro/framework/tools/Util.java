/*
 * Static helpers that read resources, package metadata and process state through one Application
 * held in a static field. setApplication has to run before nearly every other helper, since they
 * all dereference that field; the first non-null value is kept and later values are ignored. The
 * no-argument isAppAlive combines getPackageUid, isAppRunning and isProcessRunning: the app's uid
 * must be positive, and then either a task rooted in this package or a running service under that
 * uid counts as alive. The keyboard helpers and invokeBrowser use the Activity passed in instead
 * of the stored Application.
 */
package com.brivitro.framework.tools;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.ArrayRes;
import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;

import java.util.List;
import java.util.Map;

public class Util {
    /**
     * Written only by setApplication and null until then, so any helper that reads it before that
     * call throws NullPointerException.
     */
    static Application application;

    public static Application getApplication() {
        return application;
    }

    /**
     * 收起键盘
     */
    public static void hideKeySoftInput(Activity activity) {
        // Only the focused view's window token identifies which window's input method to hide;
        // with nothing focused the call does nothing.
        View view = activity.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public static void showKeySoftInput(Activity activity) {
        if (activity.getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            // The focused view is looked up again here instead of reused, and 0 passes no show
            // flags.
            imm.showSoftInput(activity.getCurrentFocus(), 0);
        }
    }

    public static Drawable getDrawable(@DrawableRes int res) {
        // Unlike getString and getColor, a bad id is not caught here, so
        // Resources.NotFoundException reaches the caller.
        return application.getResources().getDrawable(res);
    }

    /**
     * 根据资源获取字符串
     *
     * @param str 资源
     * @return 字符串
     */
    public static String getString(@StringRes int str) {
        try {
            return application.getString(str);
        } catch (Throwable e) {
            // Any failure returns a placeholder with the numeric id instead of throwing, e.g. id
            // 42 gives "Error get str:42".
            return "Error get str:" + str;
        }
    }

    /**
     * 根据资源获取颜色
     *
     * @param color 资源
     * @return 颜色值
     */
    public static int getColor(@ColorRes int color) {
        try {
            return ContextCompat.getColor(application, color);
        } catch (Throwable e) {
            Log.d("color", "Error get color:" + color);
            // 0 is fully transparent black in ARGB, so a failed lookup draws nothing instead of
            // throwing.
            return 0;
        }
    }

    public static String[] getStringArray(@ArrayRes int array) {
        // Not caught: a missing or wrong-typed array id throws to the caller.
        return application.getResources().getStringArray(array);
    }

    /**
     * 获取程序的包名
     *
     * @return 包名
     */
    public static String getPackageName() {
        return application.getPackageName();
    }

    /**
     * @return 程序版本名
     */
    public static String getVersionName() {
        PackageInfo packageInfo = null;
        try {
            packageInfo = application.getPackageManager().getPackageInfo(getPackageName(), 0);
            return packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Reached only when the package manager cannot find this app's own package.
        return "1.0.0";
    }

    /**
     * 获取程序build号
     *
     * @return build号
     */
    public static long getVersionCode() {
        try {
            PackageInfo packageInfo = application.getPackageManager().getPackageInfo(getPackageName(), 0);
            // API 28 and later report the full long version code; older releases only have the int
            // versionCode, which is widened to long.
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? packageInfo.getLongVersionCode() : packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // 0 marks a failed lookup.
        return 0;

    }

    /**
     * 指定名称的进程是否在运行
     *
     * @param packageName 进程名
     */
    public static boolean isAppAlive(String packageName) {
        ActivityManager activityManager = (ActivityManager) application.getSystemService(Application.ACTIVITY_SERVICE);

        List<ActivityManager.RunningAppProcessInfo> procInfos = activityManager.getRunningAppProcesses();
        for (int i = 0; i < procInfos.size(); i++) {

            // Exact, case-sensitive match on the process name, so a secondary process named like
            // "pkg:remote" does not match "pkg".
            if (procInfos.get(i).processName.equals(packageName)) {

                Log.d("NotificationLaunch", String.format("the %s is running, isAppAlive return true", packageName));
                return true;
            }
        }
        Log.d("NotificationLaunch", String.format("the %s is not running, isAppAlive return false", packageName));
        return false;
    }

    /**
     * Concatenates the frames of every live thread, then the main looper's thread again, one frame
     * per line with no thread headers, so the main thread's frames can appear twice.
     */
    public static String getAllThreadStackTraceLog() {
        StringBuffer buffer = new StringBuffer();
        try {
            Map<Thread, StackTraceElement[]> map = Thread.getAllStackTraces();
            for (Map.Entry<Thread, StackTraceElement[]> entry : map.entrySet()) {
                getStackTraceLog(buffer, entry.getValue());
            }
            StackTraceElement[] threads = Looper.getMainLooper().getThread().getStackTrace();
            getStackTraceLog(buffer, threads);

        } catch (Exception e) {
            // An exception stops collection but keeps whatever was already appended.
            e.printStackTrace();
        }
        return buffer.toString();
    }

    /**
     * Appends each frame's toString plus a newline; an empty array adds nothing.
     */
    private static void getStackTraceLog(StringBuffer buffer, StackTraceElement[] threads) {
        int size = threads.length;
        for (int i = 0; i < size; i++) {
            StackTraceElement stackTrace = threads[i];
            buffer.append(stackTrace.toString() + "\n");
        }
    }

    public static boolean isAppAlive() {

        String packageName = getPackageName();

        int appUid = getPackageUid(getPackageName());

        // A uid of -1 from a failed lookup short-circuits to false before either ActivityManager
        // query runs.
        return appUid > 0 && (isAppRunning(packageName) || isProcessRunning(appUid));

    }

    private static int getPackageUid(String packageName) {

        try {

            ApplicationInfo applicationInfo = application.getPackageManager().getApplicationInfo(packageName, 0);

            if (applicationInfo != null) {

                return applicationInfo.uid;

            }

        } catch (Exception e) {
            // Any exception, like a null ApplicationInfo, yields -1, which isAppAlive treats as
            // not alive.
            return -1;
        }
        return -1;

    }

    private static boolean isProcessRunning(int uid) {

        ActivityManager activityManager = (ActivityManager) application.getSystemService(Context.ACTIVITY_SERVICE);

        // Only the first 200 running services are checked, and any service whose uid equals this
        // app's uid counts as running.
        List<ActivityManager.RunningServiceInfo> runningServiceInfos = activityManager.getRunningServices(200);

        if (runningServiceInfos.size() > 0) {

            for (ActivityManager.RunningServiceInfo appProcess : runningServiceInfos) {

                if (uid == appProcess.uid) {

                    return true;

                }

            }

        }

        return false;

    }


    private static boolean isAppRunning(String packageName) {

        ActivityManager activityManager = (ActivityManager) application.getSystemService(Context.ACTIVITY_SERVICE);

        // Checks at most 100 tasks, comparing the package of each task's root activity.
        List<ActivityManager.RunningTaskInfo> list = activityManager.getRunningTasks(100);

        if (list.size() <= 0) {

            return false;

        }

        for (ActivityManager.RunningTaskInfo info : list) {

            if (info.baseActivity.getPackageName().equals(packageName)) {

                return true;

            }

        }

        return false;

    }

    public static String getAppName() {
        PackageInfo packageInfo = null;
        try {
            packageInfo = application.getPackageManager().getPackageInfo(getPackageName(), 0);
            int labelRes = packageInfo.applicationInfo.labelRes;
            // A label resource is resolved through this app's resources; otherwise loadLabel
            // supplies the label text from the package manager.
            return labelRes != 0 ? application.getResources().getString(labelRes)
                    : String.valueOf(packageInfo.applicationInfo.loadLabel(application.getPackageManager()));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Empty string means the package lookup failed.
        return "";
    }

    public static void invokeBrowser(String url, Activity context) {
        if (url != null) {
            url = url.trim();
            if (url.length() > 0 && (url.startsWith("http://") || url.startsWith("https://"))) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                // No chooser is used; if no app handles ACTION_VIEW for the URL,
                // ActivityNotFoundException reaches the caller.
                context.startActivity(intent);
            }
        }
    }

    /**
     * 将本应用的任务移到前台
     */
    public static void moveToFront() {
        try {
            ActivityManager activityManager = (ActivityManager) application.getSystemService(Context.ACTIVITY_SERVICE);
            // Moves the first task whose top activity belongs to this package and stops; any
            // failure is printed and swallowed.
            for (ActivityManager.RunningTaskInfo task : activityManager.getRunningTasks(100)) {
                if (task.topActivity.getPackageName().equals(application.getPackageName())) {
                    activityManager.moveTaskToFront(task.id, 0);
                    return;
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static boolean isApkInstalled(String packageName) {
        List<PackageInfo> packages;
        PackageManager manager = application.getPackageManager();
        packages = manager.getInstalledPackages(0);
        if (packages != null) {
            for (int i = 0; i < packages.size(); i++) {
                // packageName must be non-null, since equals is called on it for each installed
                // package.
                if (packageName.equals(packages.get(i).packageName)) {
                    return true;
                }
            }
        }
        return false;

    }

    // 获取进程名
    public static String getCurProcessName() {
        // Matches this process's pid against the running process list; returns null if no entry
        // has that pid.
        int pid = android.os.Process.myPid();
        ActivityManager activityManager = (ActivityManager) application.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo appProcess : activityManager.getRunningAppProcesses()) {
            if (appProcess.pid == pid) {
                return appProcess.processName;
            }
        }
        return null;
    }

    public static void setApplication(Application application) {
        // Passing null leaves the field unset, so a later call can still set it.
        if (Util.application == null) {
            Util.application = application;
        }
    }
}
