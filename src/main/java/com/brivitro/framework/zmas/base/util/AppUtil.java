/*
 * Reads facts about the running app from the Android package manager: label, version name and
 * code, package name, SDK levels, process name, install and update times, APK path and size, data
 * directory and signing-certificate digests. Most methods fetch the Application from
 * ApplicationManager on every call and return a fixed default (an empty string, 0 or "1.0.0") when
 * it is null; most also return that default when the package lookup throws, so callers get a value
 * rather than an exception. The three digest getters share getSign, which hashes the first
 * signature with the named MessageDigest algorithm and formats the digest as colon-separated hex.
 */
package com.brivitro.framework.zmas.base.util;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.brivitro.framework.zmas.app.ApplicationManager;
import com.brivitro.framework.zmas.manager.ZMASManager;

import java.io.File;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.util.Locale;

/**
 * 应用信息工具类
 */

public class AppUtil {

    /**
     * 获取应用名称
     * @return 应用名称
     */
    public static String getAppName() {
        // Stays empty when no Application is registered, when applicationInfo is null or when the
        // package lookup throws; in that last case the error is only printed.
        String applicationName = "";
        Application application = ApplicationManager.getInstance().getApplication();
        if (application != null) {
            try {
                PackageManager packageManager = application.getPackageManager();
                PackageInfo packageInfo = packageManager.getPackageInfo(application.getPackageName(), 0);
                ApplicationInfo applicationInfo = packageInfo.applicationInfo;
                if (applicationInfo != null) {
                    // loadLabel returns the label declared in the manifest, resolving it from the
                    // app's resources when it is a string reference.
                    applicationName = applicationInfo.loadLabel(packageManager).toString();
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return applicationName;
    }

    /**
     * 获取当前应用版本名
     * @return 版本名 例如 3.7.102
     */
    public static String getVersion() {
        Application application = ApplicationManager.getInstance().getApplication();
        if (application != null) {
            try {
                PackageManager packageManager = application.getPackageManager();
                PackageInfo packageInfo = packageManager.getPackageInfo(application.getPackageName(), 0);
                // Returned as is, so a package with no versionName yields null; the "1.0.0"
                // fallback below applies only when there is no Application or the lookup throws.
                String version = packageInfo.versionName;
                return version;
            } catch (Throwable e) {
                ZMASManager.logger.error("\u83b7\u53d6\u7248\u672c\u4fe1\u606f\u5f02\u5e38", e);
            }
        }
        return "1.0.0";
    }

    /**
     * 获取当前应用版本号
     * @return 版本号 例如 102
     */
    public static long getVersionCode() {
        Application application = ApplicationManager.getInstance().getApplication();
        if (application != null) {
            try {
                PackageManager packageManager = application.getPackageManager();
                PackageInfo packageInfo = packageManager.getPackageInfo(application.getPackageName(), 0);
                long versionCode;
                // From API 28 getLongVersionCode returns the full 64-bit code, including any major
                // part in the high bits; older releases only expose the int versionCode, which
                // widens to long here.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    versionCode = packageInfo.getLongVersionCode();
                } else {
                    versionCode = packageInfo.versionCode;
                }
                return versionCode;
            } catch (Throwable e) {
                ZMASManager.logger.error("\u83b7\u53d6\u7248\u672cCode\u5f02\u5e38", e);
            }
        }
        // 0 means either that no Application was available or that the lookup failed; the two
        // cases are not distinguished.
        return 0;
    }

    /**
     * 获取当前应用包名
     * @return 包名 例如 com.app.demo
     */
    public static String getPackageName() {
        Application application = ApplicationManager.getInstance().getApplication();
        if (application != null) {
            return application.getPackageName();
        }
        return "";
    }

    /**
     * 获取当前应用最小SDK版本
     * @return Android设备最小SDK版本
     */
    public static int getMinSdkVersion() {
        Application application = ApplicationManager.getInstance().getApplication();
        if (application != null) {
            ApplicationInfo applicationInfo = application.getApplicationInfo();
            // The minSdkVersion field only exists from API 24, so on older devices this method
            // reports 0 instead of reading it.
            if (applicationInfo != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                return applicationInfo.minSdkVersion;
            }
        }
        return 0;
    }

    /**
     * 获取当前应用目标SDK版本
     * @return Android设备目标SDK版本
     */
    public static int getTargetSdkVersion() {
        Application application = ApplicationManager.getInstance().getApplication();
        if (application != null) {
            ApplicationInfo applicationInfo = application.getApplicationInfo();
            // Guarded by the same API 24 check as getMinSdkVersion, so below API 24 this method
            // also returns 0.
            if (applicationInfo != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                return applicationInfo.targetSdkVersion;
            }
        }
        return 0;
    }

    /**
     * 获取当前进程名称
     * @return 进程名称
     */
    @SuppressLint("PrivateApi")
    public static String getProcessName() {
        // API 28 added the static Application.getProcessName; below that, the name is read by
        // reflection from the hidden ActivityThread class.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return Application.getProcessName();
        }
        String processName = "unknown";
        try {
            Class activityThread = Class.forName("android.app.ActivityThread");
            Method method;
            // Before API 18 the method called is currentPackageName, which yields the package name
            // rather than a separate process name; either method is static, hence the null
            // receiver passed to invoke.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                method = activityThread.getDeclaredMethod("currentProcessName");
            } else {
                method = activityThread.getDeclaredMethod("currentPackageName");
            }
            // Any reflection failure is swallowed and leaves the value "unknown".
            processName = (String) method.invoke(null);
        } catch (Exception e) { }

        return processName;
    }

    /**
     * 获取首次安装时间
     * @return 首次安装时间戳
     */
    public static long getInstallTime() {
        Application application = ApplicationManager.getInstance().getApplication();
        if (application != null) {
            try {
                PackageManager packageManager = application.getPackageManager();
                PackageInfo packageInfo = packageManager.getPackageInfo(application.getPackageName(), 0);
                // firstInstallTime is in milliseconds since the epoch and stays the same when the
                // app is later updated.
                return packageInfo.firstInstallTime;
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return 0L;
    }

    /**
     * 获取更新安装时间
     * @return 更新安装时间戳
     */
    public static long getUpdateTime() {
        Application application = ApplicationManager.getInstance().getApplication();
        if (application != null) {
            try {
                PackageManager packageManager = application.getPackageManager();
                ApplicationInfo applicationInfo = packageManager.getApplicationInfo(application.getPackageName(), 0);
                // The update time is taken from the APK file's modification time, not from
                // PackageInfo; File.lastModified returns 0 if the file is missing or cannot be
                // read.
                File apkFile = new File(applicationInfo.sourceDir);
                return apkFile.lastModified();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return 0L;
    }

    /**
     * 获取当前应用安装包地址
     * @return 安装包地址
     */
    public static String getApkPath() {
        Application application = ApplicationManager.getInstance().getApplication();
        if (application != null) {
            try {
                PackageManager packageManager = application.getPackageManager();
                ApplicationInfo applicationInfo = packageManager.getApplicationInfo(application.getPackageName(), 0);
                return applicationInfo.sourceDir;
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    /**
     * 获取当前应用私有数据地址
     * @return 私有数据地址
     */
    public static String getPrivateDataPath() {
        Application application = ApplicationManager.getInstance().getApplication();
        if (application != null) {
            try {
                PackageManager packageManager = application.getPackageManager();
                ApplicationInfo applicationInfo = packageManager.getApplicationInfo(application.getPackageName(), 0);
                return applicationInfo.dataDir;
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    /**
     * 获取当前应用安装包大小
     * @return 安装包大小(KB)
     */
    public static long getApkSize() {
        Application application = ApplicationManager.getInstance().getApplication();
        if (application != null) {
            try {
                PackageManager packageManager = application.getPackageManager();
                ApplicationInfo applicationInfo = packageManager.getApplicationInfo(application.getPackageName(), 0);
                File apkFile = new File(applicationInfo.publicSourceDir);
                // Integer division truncates to whole kilobytes: a 5,000,000-byte APK gives 4882,
                // and a missing file has length 0, which gives 0.
                return apkFile.length() / 1024;
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return 0L;
    }

    /**
     * 获取当前应用MD5签名 AA:BB:CC...
     * @return MD5签名
     */
    public static String getMd5() {
        return getSign("MD5");
    }

    /**
     * 获取当前应用SHA-1签名 AA:BB:CC...
     * @return SHA-1签名
     */
    public static String getSha1() {
        return getSign("SHA1");
    }

    /**
     * 获取当前应用SHA-256签名 AA:BB:CC...
     * @return SHA-256签名
     */
    public static String getSha256() {
        return getSign("SHA256");
    }

    /**
     * 获取签名信息
     * @param algorithm 算法
     * @return 签名
     */
    private static String getSign(String algorithm) {
        Application application = ApplicationManager.getInstance().getApplication();
        if (application != null) {
            try {
                PackageInfo packageInfo;
                PackageManager packageManager = application.getPackageManager();
                // GET_SIGNATURES fills packageInfo.signatures; only the first entry is hashed, so
                // an app signed with several certificates is identified by that first one alone.
                packageInfo = packageManager.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
                byte[] signatureBytes = packageInfo.signatures[0].toByteArray();
                // The algorithm names passed in ("MD5", "SHA1", "SHA256") go straight to
                // MessageDigest.getInstance; a name the provider does not recognise throws, which
                // lands in the catch and yields an empty string.
                MessageDigest md = MessageDigest.getInstance(algorithm);
                byte[] digestBytes = md.digest(signatureBytes);

                StringBuilder builder = new StringBuilder();
                // Each byte is masked with 0xFF to drop sign extension and padded to two
                // upper-case hex digits: byte 0x0A becomes "0A" and byte -1 becomes "FF", each
                // followed by a colon.
                for (byte digestByte : digestBytes) {
                    String hex = Integer.toHexString(0xFF & digestByte).toUpperCase(Locale.US);
                    if (hex.length() == 1) {
                        builder.append("0");
                    }
                    builder.append(hex).append(":");
                }
                String result = builder.toString();
                // Drops the trailing colon, giving for example "0A:FF:3C".
                return result.substring(0, result.length() - 1);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    /**
     * 获取当前构建类型
     * @return 构建类型
     */
    public static String getBuildType() {
        // Always the constant "release"; nothing about the running build is inspected.
        return "release";
    }
}
