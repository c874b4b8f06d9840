/*
 * Lets JS check and request Android runtime permissions and read the notification state. Checks
 * read the status straight away. Requests go through request, which calls PermissionManager on the
 * UI thread. When it reports back, each permission is re-read with getStatus(requested = true)
 * instead of using the granted flag it was handed. Calls for several permissions resolve a map
 * from permission name to status.
 */
package com.brivitro.framework.zrn.modules;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.WritableMap;
import com.brivitro.framework.PermissionManager;
import com.brivitro.framework.zrn.ZRNLog;

/**
 * 运行时权限。状态：granted 已授权；denied 未授权；blocked 申请后被拒且不再询问；unavailable 系统没有此权限。
 * 申请通过 PermissionManager，结果按申请后每个权限的状态返回。
 */
public class RNPermissions extends LegoRNJavaModule {
    /**
     * Status values sent to JS; checkNotifications uses only the first two.
     */
    private static final String GRANTED = "granted";
    private static final String DENIED = "denied";
    private static final String BLOCKED = "blocked";
    private static final String UNAVAILABLE = "unavailable";

    public RNPermissions(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "RNPermissions";
    }

    @ReactMethod
    public void checkPermission(String permission, Promise promise) {
        ZRNLog.d("RNPermissions, checkPermission permission=" + permission);
        // A plain check passes requested = false, so it never reports blocked.
        promise.resolve(getStatus(permission, false));
    }

    @ReactMethod
    public void checkMultiplePermissions(ReadableArray permissions, Promise promise) {
        ZRNLog.d("RNPermissions, checkMultiplePermissions permissions=" + permissions);
        promise.resolve(getStatuses(toArray(permissions), false));
    }

    @ReactMethod
    public void requestPermission(final String permission, final Promise promise) {
        ZRNLog.d("RNPermissions, requestPermission permission=" + permission);
        request(new String[]{permission}, new Runnable() {
            @Override
            public void run() {
                // Only the status after the request is resolved; a permission the user just
                // refused for good comes back blocked.
                promise.resolve(getStatus(permission, true));
            }
        });
    }

    @ReactMethod
    public void requestMultiplePermissions(ReadableArray permissions, final Promise promise) {
        ZRNLog.d("RNPermissions, requestMultiplePermissions permissions=" + permissions);
        // Converted once so the result map lists exactly the permissions that were requested.
        final String[] array = toArray(permissions);
        request(array, new Runnable() {
            @Override
            public void run() {
                promise.resolve(getStatuses(array, true));
            }
        });
    }

    @ReactMethod
    public void shouldShowRequestPermissionRationale(String permission, Promise promise) {
        Activity activity = getCurrentActivity();
        // Resolves false when there is no current activity.
        promise.resolve(activity != null && ActivityCompat.shouldShowRequestPermissionRationale(activity, permission));
    }

    @ReactMethod
    public void checkNotifications(Promise promise) {
        WritableMap result = Arguments.createMap();
        // Only granted or denied; settings is always an empty map.
        result.putString("status", NotificationManagerCompat.from(getContext()).areNotificationsEnabled() ? GRANTED : DENIED);
        result.putMap("settings", Arguments.createMap());
        promise.resolve(result);
    }

    @ReactMethod
    public void openSettings(Promise promise) {
        ZRNLog.d("RNPermissions, openSettings");
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", getContext().getPackageName(), null));
        // getContext is a ReactApplicationContext, not an activity, and starting an activity from
        // such a context needs FLAG_ACTIVITY_NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getContext().startActivity(intent);
        // Resolves as soon as the settings screen is started, not when the user comes back.
        promise.resolve(true);
    }

    /**
     * 申请须在 UI 线程；没有页面时 PermissionManager 直接回调未授权
     */
    private void request(final String[] permissions, final Runnable onResult) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PermissionManager.getInstance().request(getCurrentActivity(), new PermissionManager.PermissionsListener() {
                    @Override
                    public void onPermissionResult(boolean granted) {
                        // The granted flag is ignored; onResult reads each status anew.
                        onResult.run();
                    }
                }, permissions);
            }
        });
    }

    /**
     * @param requested 刚申请过：此时未授权且不需再解释原因，说明用户选了不再询问
     */
    private String getStatus(String permission, boolean requested) {
        if (!isAvailable(permission)) {
            return UNAVAILABLE;
        }
        if (ContextCompat.checkSelfPermission(getContext(), permission) == PackageManager.PERMISSION_GRANTED) {
            return GRANTED;
        }
        Activity activity = getCurrentActivity();
        // Without an activity the rationale can't be checked, so such a refusal stays denied.
        if (requested && activity != null && !ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
            return BLOCKED;
        }
        return DENIED;
    }

    private WritableMap getStatuses(String[] permissions, boolean requested) {
        WritableMap result = Arguments.createMap();
        for (String permission : permissions) {
            // Keyed by permission name, so a name listed twice yields one entry.
            result.putString(permission, getStatus(permission, requested));
        }
        return result;
    }

    /**
     * 本系统版本的 Manifest.permission 中有同值的常量，如 android.permission.CAMERA
     */
    private static boolean isAvailable(String permission) {
        // A null entry from JS therefore resolves unavailable.
        if (permission == null) {
            return false;
        }
        try {
            // For android.permission.CAMERA the name is CAMERA. A string with no dot is used
            // whole, so plain CAMERA finds the field, but its value differs and the check fails.
            String name = permission.substring(permission.lastIndexOf('.') + 1);
            // The field is static, so get takes null; a missing field throws and lands in the
            // catch.
            return permission.equals(Manifest.permission.class.getField(name).get(null));
        } catch (Exception e) {
            return false;
        }
    }

    private static String[] toArray(ReadableArray array) {
        String[] result = new String[array.size()];
        for (int i = 0; i < result.length; i++) {
            // Each element is read as a string, so the array is expected to hold only strings.
            result[i] = array.getString(i);
        }
        return result;
    }
}
