/*
 * Groups helpers used by the push code: Gson conversion, HMAC-SHA256 request signing, device
 * identifiers, process and app state checks via ActivityManager, launching or raising the app,
 * reading the EMUI version, and classifying message JSON by its legoType field. Most methods take
 * their Context from PushManager, so it must be set first. Two identifiers exist side by side:
 * getAndroidId derives one and caches it in memory only, while getDeviceUUID generates a random
 * one and persists it through DataManager.
 */
package com.brivitro.framework.push.base.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.brivitro.framework.push.PushLog;
import com.brivitro.framework.push.PushManager;
import com.brivitro.framework.push.base.bean.MiPushMessage;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

public class PushUtil {

    /**
     * One shared Gson instance; Gson is thread-safe, so all static helpers reuse it.
     */
    private static final Gson gson = new Gson();

    public static String toJson(Object object) {
        return gson.toJson(object);
    }

    /**
     * Any parse or type failure is logged and returns null, so callers must check for null.
     */
    public static <T> T fromJson(String json, Type typeOfT) {
        T result = null;
        try {
            result = gson.fromJson(json, typeOfT);
        } catch (Throwable e) {
            Log.e("fromJson", e.getMessage());
        }
        return result;
    }

    public static String getJsonByMap(Map<String, String> map) {
        return gson.toJson(map);
    }

    // 通过指定的Hmac算法生成小写十六进制签名
    public static String hmacSha(String KEY, String VALUE, String SHA_TYPE) {
        try {
            SecretKeySpec signingKey = new SecretKeySpec(KEY.getBytes("UTF-8"), SHA_TYPE);
            Mac mac = Mac.getInstance(SHA_TYPE);
            mac.init(signingKey);
            byte[] rawHmac = mac.doFinal(VALUE.getBytes("UTF-8"));
            // Lowercase hex digits indexed by nibble value; the output is twice the MAC length, 64
            // characters for HmacSHA256.
            byte[] hexArray = {
                    (byte) '0', (byte) '1', (byte) '2', (byte) '3',
                    (byte) '4', (byte) '5', (byte) '6', (byte) '7',
                    (byte) '8', (byte) '9', (byte) 'a', (byte) 'b',
                    (byte) 'c', (byte) 'd', (byte) 'e', (byte) 'f'
            };
            byte[] hexChars = new byte[rawHmac.length * 2];
            for (int j = 0; j < rawHmac.length; j++) {
                // Masking stops sign extension: byte 0xF0 is -16, and -16 >>> 4 would be a huge
                // index, while 0xF0 & 0xFF = 240 gives digits 'f' and '0'.
                int v = rawHmac[j] & 0xFF;
                hexChars[j * 2] = hexArray[v >>> 4];
                hexChars[j * 2 + 1] = hexArray[v & 0x0F];
            }
            return new String(hexChars);
        } catch (Exception e) {
            // An unknown algorithm or invalid key surfaces as an unchecked exception rather than a
            // null signature.
            throw new RuntimeException(e);
        }
    }

    public static String getSign(String securityKey, String deviceId, String body) {
        // The signed text is deviceId, body and key joined with no separator, keyed by the same
        // securityKey; e.g. "d1", "{}", "k" signs "d1{}k" with key "k", and the result is 64
        // uppercase hex characters.
        String sign = deviceId + body + securityKey;
        sign = hmacSha(securityKey, sign, "HmacSHA256");
        sign = sign.toUpperCase();
        return sign;
    }

    /**
     * Key under which getDeviceUUID stores its id in DataManager.
     */
    private static final String ANDROID_DEVICEID = "android_deviceid_data";
    /**
     * Filled by the first getAndroidId call and returned unchanged for the rest of the process.
     */
    private static String androidDeviceId = null;

    /**
     * 基于android_id（或设备号）以UUID方法生成的设备标识
     */
    public static String getAndroidId() {

        if (androidDeviceId != null) {
            return androidDeviceId;
        }

        UUID uuid = null;
        final Context context = PushManager.getInstance().getContext();
        final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        final String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

        try {
            // For any ANDROID_ID other than this fixed value, a name-based UUID is derived, so the
            // same input gives the same id on every run.
            if (!"9774d56d682e549c".equals(androidId)) {
                uuid = UUID.nameUUIDFromBytes(androidId.getBytes("utf8"));
            } else {
                final String deviceId = tm.getDeviceId();
                // With no telephony id, a random UUID is used, so the result then changes from one
                // process start to the next.
                uuid = deviceId != null ? UUID.nameUUIDFromBytes(deviceId.getBytes("utf8")) : UUID.randomUUID();
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // uuid stays null only if the encoding lookup failed, and then the persisted identity is
        // used instead.
        if (uuid == null) {
            androidDeviceId = getIdentity(context);
        } else {
            androidDeviceId = uuid.toString();
        }

        return androidDeviceId;
    }

    /**
     * A blank or whitespace-only stored value counts as missing; otherwise the first random UUID
     * is saved and returned on later calls, even after restarts.
     */
    public static String getDeviceUUID() {
        String data;
        // 从缓存中获取id
        data = DataManager.getInstance().getString(ANDROID_DEVICEID);
        if (data != null && !TextUtils.isEmpty(data.trim())) {
            Log.d("deviceid", "local deviceid:" + data);
            return data;
        }

        UUID cu = UUID.randomUUID();
        data = cu.toString();
        Log.d("deviceid", "--android_deviceid-->" + data);
        DataManager.getInstance().putString(ANDROID_DEVICEID, data);
        return data;
    }

    /**
     * 获取本地标识，如果没有则生成并落盘
     */
    private static String getIdentity(Context context) {
        // Uses the default SharedPreferences, not the DataManager file; the stored identity is 32
        // hex characters without hyphens.
        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        String identity = preferences.getString("identity", null);
        if (identity == null) {
            identity = UUID.randomUUID().toString().replaceAll("-", "");
            preferences.edit().putString("identity", identity).apply();
        }
        return identity;
    }

    /**
     * 启动本应用
     */
    public static void startApp() {
        final String packageName = PushManager.getInstance().getContext().getPackageName();
        Intent lancher = PushManager.getInstance().getContext().getPackageManager().getLaunchIntentForPackage(packageName);
        // NEW_TASK is required when starting an activity from a non-Activity context;
        // RESET_TASK_IF_NEEDED brings an existing task forward instead of stacking a new launch.
        lancher.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        PushManager.getInstance().getContext().startActivity(lancher);
    }

    /**
     * 返回APP的存活状态
     */
    public static boolean isAppAlive() {
        final String packageName = PushManager.getInstance().getContext().getPackageName();
        final ActivityManager am = (ActivityManager) PushManager.getInstance().getContext().getSystemService(Context.ACTIVITY_SERVICE);
        final List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        for (int i = 0; i < processes.size(); i++) {
            // Only a process named exactly as the package counts, so a process named with a
            // ":suffix" alone reports false.
            if (processes.get(i).processName.equals(packageName)) {
                PushLog.d(String.format("the %s is running, isAppAlive return true", packageName));
                return true;
            }
        }
        PushLog.d(String.format("the %s is not running, isAppAlive return false", packageName));
        return false;
    }

    public static void moveToFront() {
        try {
            ActivityManager activityManager = (ActivityManager) PushManager.getInstance().getContext().getSystemService(Context.ACTIVITY_SERVICE);
            // Scans at most 100 tasks and moves the first one whose top activity belongs to this
            // package; any failure is printed and nothing moves.
            List<ActivityManager.RunningTaskInfo> list = activityManager.getRunningTasks(100);
            for (ActivityManager.RunningTaskInfo info : list) {
                if (info.topActivity.getPackageName().equals(PushManager.getInstance().getContext().getPackageName())) {
                    activityManager.moveTaskToFront(info.id, 0);
                    return;
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 判断当前是否主进程
     */
    public static boolean isMainProcess() {
        ActivityManager am = ((ActivityManager) PushManager.getInstance().getContext().getSystemService(Context.ACTIVITY_SERVICE));
        List<ActivityManager.RunningAppProcessInfo> processInfo = am.getRunningAppProcesses();
        String mainProcessName = PushManager.getInstance().getContext().getPackageName();
        int myPid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : processInfo) {
            // True only when this pid's entry carries the bare package name, so secondary
            // processes return false.
            if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 获取华为手机的emui版本号
     */
    public static String getEMUI() {
        String emuiVersion = null;

        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method getMethod = c.getDeclaredMethod("get", String.class);
            // Calls the hidden static SystemProperties.get by reflection; the receiver argument is
            // ignored for a static method, and any failure returns null.
            emuiVersion = (String) getMethod.invoke(c, "ro.build.version.emui");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return emuiVersion;
    }

    /**
     * 将传入的对象转换为小米推送消息
     */
    public static MiPushMessage getMiPushData(Serializable obj) {
        if (obj != null) {
            // Converts by serializing to JSON and parsing back, so only fields whose JSON names
            // match MiPushMessage carry over.
            return new Gson().fromJson(new Gson().toJson(obj), MiPushMessage.class);
        }
        return null;
    }

    /**
     * 根据legoType判断是否通知消息到达
     */
    public static boolean isMessageArrived(String message) {
        if (message != null) {
            try {
                // optString also turns a number into text, so both {"legoType":1} and
                // {"legoType":"1"} count as arrived; invalid JSON or a missing field returns
                // false.
                final String legoType = new JSONObject(message).optString("legoType", "");
                return "1".equals(legoType);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * 根据legoType判断是否是透传消息
     */
    public static boolean isPassThroughMessage(String message) {
        if (message != null) {
            try {
                final String legoType = new JSONObject(message).optString("legoType", "");
                // Same parsing as isMessageArrived but matches "2", so a single message never
                // satisfies both checks.
                return "2".equals(legoType);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

}
