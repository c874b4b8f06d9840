/*
 * Collects device and environment facts: identifiers, Build fields, OS name, memory, storage,
 * screen size, root markers and the Wi-Fi MAC. The only state is the cached deviceId, shared by
 * setDeviceId and getDeviceId, so a value set before the first getDeviceId call replaces the
 * ANDROID_ID lookup. Methods that need a Context but take none fetch the Application from
 * ApplicationManager and return a default (0, -1, null or an empty string) when none is
 * registered. Storage sizes come from StatFs, and the string variants format byte counts with
 * Formatter.formatFileSize.
 */
package com.brivitro.framework.zmas.base.util;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ContentResolver;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.os.storage.StorageManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.brivitro.framework.zmas.app.ApplicationManager;
import com.brivitro.framework.zmas.util.HarmonyUtils;

import java.io.File;
import java.lang.reflect.Method;
import java.util.Locale;

/**
 * Android 获取设备的基本信息
 */
@SuppressWarnings({"WeakerAccess", "unused"})
public class DeviceUtil {

    // Cached identifier: null means it has not been resolved yet, while an empty string means the
    // lookup already ran and found nothing.
    private static String deviceId;

    /**
     * 设置设备ID
     * @param _deviceId 设置 deviceId
     */
    public static void setDeviceId(String _deviceId) {
        // Null or empty input is ignored, so a previously cached or looked-up id is kept.
        if (!TextUtils.isEmpty(_deviceId)) {
            deviceId = _deviceId;
        }
    }

    /**
     * 获取设备ID
     * @return 获取 deviceId
     */
    public static String getDeviceId() {
        if (deviceId == null) {
            Application application = ApplicationManager.getInstance().getApplication();
            if (application != null) {
                // ANDROID_ID is read from secure settings only once; whatever it returns is cached
                // for later calls.
                deviceId = Settings.Secure.getString(application.getContentResolver(), Settings.Secure.ANDROID_ID);
            }

            // Caching "" instead of null stops later calls from retrying, even when no Application
            // was registered at the first call; after that, only setDeviceId can supply a value.
            if (deviceId == null) {
                deviceId = "";
            }
        }
        return deviceId;
    }

    /**
     * 获取手机品牌和型号
     *
     * @return vivo_Y65A
     */
    public static String getBrandModel() {
        // Joins the two Build fields with an underscore: brand vivo and model Y65A give vivo_Y65A.
        return getBrand() + "_" + getModel();
    }

    /**
     * 获取系统版本号
     *
     * @return 8.0.0
     */
    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * 获取蓝牙名称
     */
    public static String getBlueToothName(ContentResolver resolver) {
        // Reads the secure setting named bluetooth_name; Settings.Secure.getString returns null
        // when that setting is absent.
        return Settings.Secure.getString(resolver, "bluetooth_name");
    }

    /**
     * 设备厂商， 如 HUAWEI
     * @return Build.MANUFACTURER
     */
    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    /**
     * 整个产品的名称。比如"Panda"，"Iris"等
     * @return Build.PRODUCT
     */
    public static String getProduct() {
        return Build.PRODUCT;
    }

    /**
     * 系统定制商，如 HUAWEI
     * @return Build.BRAND
     */
    public static String getBrand() {
        return Build.BRAND;
    }

    /**
     * 获取设备型号，Y65A
     * @return Build.MODEL
     */
    public static String getModel() {
        return Build.MODEL;
    }

    /**
     * 设备主板名称，如 14nm
     * @return Build.BOARD
     */
    public static String getBoard() {
        return Build.BOARD;
    }

    /**
     * 设备驱动名称 如 Y65A
     * @return Build.DEVICE
     */
    public static String getDeviceDevice() {
        return Build.DEVICE;
    }

    /**
     * 硬件名称  如 oppo3
     * @return Build.HARDWARE
     */
    public static String getHardware() {
        return Build.HARDWARE;
    }

    /**
     * hostname
     */
    public static String getHost() {
        return Build.HOST;
    }

    /**
     * 设备版本号
     *
     * @return Build.DISPLAY
     */
    public static String getDisplay() {
        return Build.DISPLAY;
    }

    /**
     * user name 定制用户
     * @return Build.USER
     */
    public static String getUser() {
        return Build.USER;
    }

    /**
     * 硬件序列号
     * @return  Build.SERIAL
     */
    public static String getSerial() {
        return Build.SERIAL;
    }

    /**
     * sdk版本号    28
     * @return int
     */
    public static int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }

    /**
     * 获取当前系统语言
     * @return 当前运行语言
     */
    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    /**
     * SD卡是否存在
     * @return SD卡是否存在，true：存在
     */
    public static boolean isSDCard() {
        String state = Environment.getExternalStorageState();
        // Only MEDIA_MOUNTED counts; read-only, removed or unmounted states return false.
        return Environment.MEDIA_MOUNTED.equals(state);
    }

    /**
     * 获取操作系统
     * @return 操作系统 如：Android-9
     */
    public static String getOSSystem() {
        StringBuilder sb = new StringBuilder();
        // HarmonyOS detection and its version string come from HarmonyUtils; otherwise the Android
        // release string is appended, giving for example Android-9.
        if (HarmonyUtils.isHarmonyOs()) {
            String version = HarmonyUtils.getHarmonyVersion();
            sb.append("HarmonyOS");
            sb.append("-");
            sb.append(version);
        } else {
            sb.append("Android-");
            sb.append(android.os.Build.VERSION.RELEASE);
        }

        return sb.toString();
    }

    /**
     * 获取SD卡路径
     * @param mContext 上下文
     * @param i i=0时获取内置SD卡路径，i=1时获取外置SD卡路径
     * @return SD卡路径  例如：/storage/emulated/0/
     */
    public static String getStoragePath(Context mContext, int i) {
        StorageManager mStorageManager = (StorageManager) mContext.getSystemService(Context.STORAGE_SERVICE);
        String[] pathList = null;
        try {
            // getVolumePaths is not part of the public StorageManager API, so it is found by
            // reflection; entry 0 of its list is treated as built-in storage and entry 1 as the
            // external card.
            Method getVolumePaths = mStorageManager.getClass().getMethod("getVolumePaths");
            pathList = ((String[]) getVolumePaths.invoke(mStorageManager));
            // Index 0 is returned directly; an empty list throws ArrayIndexOutOfBoundsException,
            // which is caught below and gives null.
            if (i == 0) {
                return pathList[i];
            }
            // Index 1 needs a second volume; any index other than 0 or 1 falls through to null.
            if (i == 1) {
                if (pathList.length > 1) {
                    return pathList[i];
                } else {
                    return null;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * 获取内存信息--总内存
     * @param context 上下文
     * @return 总内存大小
     */
    public static String getTotalRAM(Context context){
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);

        //单位byte
        return Formatter.formatFileSize(context, mi.totalMem);
    }

    /**
     * 获取内存信息--可用内存
     * @param context 上下文
     * @return 可用内存大小
     */
    public static String getAvailableRAM(Context context){
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);

        //单位byte 可用内存
        return Formatter.formatFileSize(context, mi.availMem);
    }

    /**
     * 获取内存信息--可用/总内存
     * @param context 上下文
     * @return 可用内存大小
     */
    public static String getRAMInfo(Context context){
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);

        // Both figures come from one MemoryInfo snapshot and are joined as available/total.
        return Formatter.formatFileSize(context, mi.availMem) + "/" + Formatter.formatFileSize(context, mi.totalMem);
    }

    /**
     * 获取SD卡总内存 / 可用内存
     * @param i i=0时获取内置SD卡信息，i=1时获取外置SD卡信息
     * @param context 上下文
     * @return SD卡信息，例如：可用/总共：16.39GB/52.26GB
     */
    public static String getStorageInfo(Context context, int i){
        String path = getStoragePath(context, i);

        // Requires mounted external storage and a non-empty path; otherwise the fixed fallback
        // message below is returned.
        if(isSDCard() && !TextUtils.isEmpty(path) && path!=null){
            File pathFile = new File(path);
            StatFs statFs = new StatFs(pathFile.getPath());
            // The long-returning StatFs getters avoid overflow on large volumes: 4096-byte blocks
            // with 4,000,000 of them available give 16,384,000,000 bytes before formatting.
            long blockCount = statFs.getBlockCountLong();
            long blockSize = statFs.getBlockSizeLong();
            long availableBlocks = statFs.getAvailableBlocksLong();
            return  "\u53ef\u7528/\u603b\u5171\uff1a" +  Formatter.formatFileSize(context, availableBlocks * blockSize) + "/" + Formatter.formatFileSize(context, blockCount * blockSize);
        }
        return "\u65e0\u5916\u7f6eSD\u5361";
    }


    /**
     * 获取分辦率宽
     * @return  screen width
     */
    public static int getScreenWidth() {
        Application application = ApplicationManager.getInstance().getApplication();
        if (application != null) {
            DisplayMetrics dm = new DisplayMetrics();
            WindowManager mWm = (WindowManager) application.getSystemService(Context.WINDOW_SERVICE);
            if (mWm != null) {
                // getMetrics fills dm with the display size available to the app; getScreenHeight
                // reads getRealMetrics instead.
                mWm.getDefaultDisplay().getMetrics(dm);
                return dm.widthPixels;
            }
        }
        return 0;
    }


    /**
     * 获取分辦率高
     *
     * @return screen height
     */
    public static int getScreenHeight() {
        Application application = ApplicationManager.getInstance().getApplication();
        int screenHeight = 0;
        if (application != null) {
            WindowManager mWm = (WindowManager) application.getSystemService(Context.WINDOW_SERVICE);

            Display display = null;
            if (mWm != null) {
                display = mWm.getDefaultDisplay();
            }
            DisplayMetrics dm = new DisplayMetrics();
            try {
                // getRealMetrics is looked up by reflection and fills dm with the full display
                // size. If the WindowManager was null, invoking it on a null display throws, and
                // the height stays 0, as it does for any other reflection failure.
                @SuppressWarnings("rawtypes")
                Class c = Class.forName("android.view.Display");

                @SuppressWarnings("unchecked")
                Method mt = c.getMethod("getRealMetrics", DisplayMetrics.class);
                mt.invoke(display, dm);
                screenHeight = dm.heightPixels;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return screenHeight;
    }

    /**
     * 获取CPU信息
     *
     * @return String CPU info
     */
    public static String getCpuType() {
        String type;
        // Build.CPU_ABI holds only the primary ABI name, for example arm64-v8a.
        type = Build.CPU_ABI;
        return type;
    }

    /**
     * 检测设备是否Root
     */
    public static boolean isRooted() {
        try {
            // Root is inferred only from an su file in one of these fixed directories; the first
            // match returns true, and any exception during the checks counts as not rooted.
            String[] paths = new String[]{"/system/bin/", "/system/xbin/", "/sbin/",
                    "/system/sd/xbin/", "/system/bin/failsafe/",
                    "/data/local/xbin/", "/data/local/bin/", "/data/local/"};
            for (String path : paths) {
                File file = new File(path + "su");
                if (file.exists()) {
                    return true;
                }
            }
        } catch (Exception e) {
        }
        return false;
    }


    /**
     * 获取mac地址
     *
     * @return String mac地址
     */
    @SuppressLint("MissingPermission")
    public static String getMacAddress() {
        // Stays null when there is no Application, no WifiManager or no connection info.
        String result = null;
        Application application = ApplicationManager.getInstance().getApplication();
        if (application != null) {
            WifiManager wifiManager = (WifiManager) application.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = null;
            if (wifiManager != null) {
                wifiInfo = wifiManager.getConnectionInfo();
            }

            if (wifiInfo != null) {
                result = wifiInfo.getMacAddress();
            }
        }
        return result;
    }

    /**
     * 获取SD卡总大小
     *
     * @return byte
     */
    public static long getSDTotalSize() {
        Application application = ApplicationManager.getInstance().getApplication();
        long result = -1L;
        if (application == null) {
            return -1L;
        }

        // Returns -1 when no Application is registered or external storage is not mounted, so
        // callers can tell an unknown size from 0 bytes.
        if (DeviceUtil.isSDCard()) {
            // StatFs measures the whole volume holding the app's external files directory, not
            // just that directory.
            File path = application.getExternalFilesDir(null);
            @SuppressWarnings("ConstantConditions")
            StatFs sf = new StatFs(path.getPath());
            // The int block size and count are widened to long before multiplying, so 4096 ×
            // 1,000,000 gives 4,096,000,000 without wrapping.
            long blockSize = sf.getBlockSize();
            long blockCount = sf.getBlockCount();
            result = blockSize * blockCount;
        }
        return result;
    }

    /**
     * 获取sd卡的剩余空间大小
     *
     * @return byte
     */
    public static long getSDAvailableSize() {
        Application application = ApplicationManager.getInstance().getApplication();
        long result = -1L;
        if (application == null) {
            return -1L;
        }

        if (DeviceUtil.isSDCard()) {
            File path = application.getExternalFilesDir(null);
            @SuppressWarnings("ConstantConditions")
            StatFs sf = new StatFs(path.getPath());
            long blockSize = sf.getBlockSize();
            long availableBlocks = sf.getAvailableBlocks();
            // Uses the same volume as getSDTotalSize, but counts only the blocks available to the
            // app.
            result = blockSize * availableBlocks;
        }
        return result;
    }

    /**
     * 获取内部存储可用空间
     *
     * @return byte
     */
    public static long getRomAvailableSize() {
        // Measures the partition holding Environment.getDataDirectory() and needs no Application.
        File path = Environment.getDataDirectory();
        StatFs sf = new StatFs(path.getPath());
        long blockSize = sf.getBlockSize();
        long blockCount = sf.getAvailableBlocks();
        return blockSize * blockCount;
    }

    /**
     * 获取总的内部存储空间
     *
     * @return byte
     */
    public static long getRomTotalSize() {
        File path = Environment.getDataDirectory();
        StatFs sf = new StatFs(path.getPath());
        long blockSize = sf.getBlockSize();
        long blockCount = sf.getBlockCount();
        return blockSize * blockCount;
    }
}
