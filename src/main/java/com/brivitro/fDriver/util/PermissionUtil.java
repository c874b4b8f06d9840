package com.brivitro.fDriver.util;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.core.content.PermissionChecker;

import com.brivitro.fDriver.dialog.ZTOAlertDialog;
import com.brivitro.fDriver.dialog.ZTODialog;
import com.brivitro.framework.zmas.window.api.link.ZMASLinkManager;
import com.brivitro.fw.zrouter.ZRouterUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

public class PermissionUtil {
    public static String url;
    /**
     * Request codes and permission groups for callers. showPermissionsDialogV4 passes its
     * requestCode straight to startActivityForResult, so the caller's onActivityResult can tell
     * which settings screen returned.
     */
    public final static int REQUEST_EXTERNAL_STORAGE = 1;
    public final static int REQUEST_LOCATION = 2;
    public static final int REQUEST_MICROPHONE = 3;
    public static final int REQUEST_FORCE_LOCATION = 5;
    public static final String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    public static final String[] PERMISSIONS_LOCATION = {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
    };

    public static final String[] PERMISSIONS_MICROPHONE = {
            Manifest.permission.RECORD_AUDIO,
    };

    /**
     * True for a null, finishing or destroyed Activity. The check and dialog methods test this
     * first, so no page, dialog or settings screen is started on a dead Activity.
     */
    public static boolean isActivityFinish(Activity activity) {
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }

    /**
     * A finished Activity or an empty array gives false, so "nothing asked" counts as not granted
     * rather than trivially true. An entry may hold several comma-joined names: {"A,B", "C"}
     * becomes [A, B, C]. Empty pieces such as the middle of "A,,B" are skipped by the second loop.
     */
    public static boolean hasAllPermission(Activity activity, String[] permissions) {
        if (isActivityFinish(activity)) return false;
        if (permissions == null || permissions.length == 0) return false;
        List<String> permissionList = new ArrayList<>();
        for (String permission : permissions) {
            if (!TextUtils.isEmpty(permission)) {
                if (permission.contains(",")) {
                    permissionList.addAll(Arrays.asList(permission.split(",")));
                } else {
                    permissionList.add(permission);
                }
            }
        }

        List<String> unauthorizedPermissions = new ArrayList<>();
        for (String permission : permissionList) {
            if (TextUtils.isEmpty(permission)) continue;
            // PermissionChecker reports app-op denials separately from manifest denials; comparing
            // against PERMISSION_GRANTED treats both kinds as missing.
            boolean hasPermission = PermissionChecker.checkSelfPermission(activity, permission) == PermissionChecker.PERMISSION_GRANTED;
            if (!hasPermission) {
                unauthorizedPermissions.add(permission);
            }
        }
        // Every missing permission is collected, but only emptiness decides the result.
        return unauthorizedPermissions.isEmpty();
    }

    /**
     * 已拥有全部权限时直接回调成功，否则走 V4 的申请流程。
     */
    public static boolean checkPermissionV5(Activity activity, String[] permissions, PermissionResult callback) {
        // With a null callback this falls through to V4, which runs the same check and returns
        // true without calling anything.
        if (hasAllPermission(activity, permissions) && callback != null) {
            callback.onPermissionGranted();
            return true;
        }

        return checkPermissionV4(activity, permissions, callback);
    }

    /**
     * 判断是否有某权限，没有则申请
     *
     * @param activity    当前activity
     * @param permissions 所申请的权限
     * @param callback    回调，申请结果通知
     * @return 已经有此权限
     */
    public static boolean checkPermissionV4(Activity activity, String[] permissions, PermissionResult callback) {
        return checkPermissionV4(activity, Arrays.asList(permissions), callback);
    }

    /**
     * 判断是否有某权限，没有则申请
     *
     * @param activity    当前activity
     * @param permissions 所申请的权限
     * @param callback    回调，申请结果通知
     * @return 已经有此权限
     */
    public static boolean checkPermissionV4(Activity activity, List<String> permissions, PermissionResult callback) {
        // isFinishWithCancel defaults to false, so a denial leaves the Activity open.
        return checkPermissionV4(activity, permissions, false, callback);
    }

    /**
     * 判断是否有某权限，没有则申请
     *
     * @param activity    当前activity
     * @param permissions 所申请的权限
     * @param callback    回调，申请结果通知
     * @return 已经有此权限
     */
    public static boolean checkPermissionV4(Activity activity, String[] permissions, boolean isFinishWithCancel, PermissionResult callback) {
        return checkPermissionV4(activity, Arrays.asList(permissions), isFinishWithCancel, callback);
    }

    /**
     * 判断是否有某权限，没有则申请
     *
     * @param activity    当前activity
     * @param permissions 所申请的权限
     * @param callback    回调，申请结果通知
     * @return 已经有此权限
     */
    public static boolean checkPermissionV4(Activity activity, List<String> permissions, boolean isFinishWithCancel, PermissionResult callback) {
        // Synchronous path: true plus onPermissionGranted when all are already held. Otherwise an
        // asynchronous request is made and false is returned before its result arrives.
        boolean isActivityFinish = isActivityFinish(activity);
        if (isActivityFinish) return false;
        if (permissions == null || permissions.isEmpty()) return false;
        if (hasAllPermission(activity, permissions.toArray(new String[0]))) {
            // 权限通过
            if (callback != null) callback.onPermissionGranted();
            return true;
        }

        // The request is a JSON array of {"permission": name} objects, for example
        // [{"permission":"android.permission.RECORD_AUDIO"}]. It is JSON-serialized and then run
        // through EncodeUtil.encode before going into the extra_data query value. Comma-joined
        // entries are sent unsplit.
        List<Map<String, String>> request = new ArrayList<>();
        if (permissions != null && !permissions.isEmpty()) {
            for (String permission : permissions) {
                Map<String, String> item = new HashMap<>();
                item.put("permission", permission);
                request.add(item);
            }
        }

        // The anonymous listener needs an effectively final holder it can change. The flag starts
        // true, and any denial status clears it.
        AtomicBoolean requestSuccess = new AtomicBoolean(true);
        // The listener runs when the permission page reports back, after this method has already
        // returned false.
        ZRouterUtil.openPage(activity, "fdriver://permission/request?extra_data=" + EncodeUtil.encode(JsonUtil.toJson(request)), new ZMASLinkManager.CallApiListener() {
            @Override
            public void onCall(Object result) {
                try {
                    // The result is read as a map from permission name to integer status. -1 and
                    // -2 count as denial; any other number counts as granted. For example,
                    // {CAMERA: 0, RECORD_AUDIO: -1} leads to onPermissionDenied.
                    Map<String, Integer> resultMap = (Map) result;
                    final Set<Map.Entry<String, Integer>> entrySet = resultMap.entrySet();
                    for (Map.Entry<String, Integer> entry : entrySet) {
                        if (entry == null) continue;
                        if (entry.getValue() == null) requestSuccess.set(false);
                        int value = entry.getValue();
                        if (value == -1) {
                            requestSuccess.set(false);
                        } else if (value == -2) {
                            requestSuccess.set(false);
                        }
                    }
                    if (requestSuccess.get()) {
                        if (callback != null) callback.onPermissionGranted();
                    } else {
                        if (callback != null) callback.onPermissionDenied();
                        // Finishing is done only when the caller asked for it and the Activity is
                        // still alive when the result arrives.
                        if (isFinishWithCancel && !isActivityFinish(activity)) {
                            activity.finish();
                        }
                    }
                } catch (Throwable t) {

                }
            }
        });
        // The permission was not already held when this method was called; the request's result
        // reaches the caller only through the callback.
        return false;
    }

    /**
     * 权限申请结果回调。
     */
    public interface PermissionResult {

        /**
         * 权限是成功是回调
         */
        void onPermissionGranted();

        /**
         * 权限是拒绝时回调
         */
        void onPermissionDenied();
    }

    //提示用户给予该权限
    public static void showPermissionsDialogV4(final Activity activity, final String permission, final int requestCode, ZTODialog.OnClickListener cancelListener) {
        // Shows a non-cancelable dialog. "去设置" opens settings; "取消" runs the caller's listener,
        // which may be null. Any exception while building the dialog is printed rather than
        // thrown.
        try {
            if (isActivityFinish(activity)) return;
            if (TextUtils.isEmpty(permission)) {
                return;
            }
            String warnMessage = "在设置-应用-中通优运-权限中开启" + getPermissonStr(new String[]{permission}) + "相应权限，以正常使用功能";
            // For the three location permissions, a fixed message asking for "始终允许" replaces the
            // generic permission-name message.
            if (Manifest.permission.ACCESS_FINE_LOCATION.equals(permission) || Manifest.permission.ACCESS_COARSE_LOCATION.equals(permission) || Manifest.permission.ACCESS_BACKGROUND_LOCATION.equals(permission)) {
                warnMessage = "中通优运需要获取定位，以便功能正常使用，请前往设置页面开启位置服务(选择-始终允许)。";
            }
            new ZTOAlertDialog(activity).setCancelable(false)
                    .setTitle("权限申请")
                    .setMessage(warnMessage)
                    .setPositiveCharSequence("去设置")
                    .setOnPositiveListener(new ZTODialog.OnClickListener() {
                        @Override
                        public void onClick(ZTODialog dialog, int which) {
                            if (isActivityFinish(activity)) return;
                            dialog.dismiss();
                            // Only ACCESS_FINE_LOCATION with GPS switched off goes to the
                            // location-source screen; coarse and background location go to app
                            // details.
                            if (TextUtils.equals(Manifest.permission.ACCESS_FINE_LOCATION, permission) && !Util.isGPSEnable(activity)) {
                                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                // resolveActivity guards against devices with no handler for this
                                // action; without one, control falls through to the app-details
                                // screen.
                                if (intent.resolveActivity(activity.getPackageManager()) != null) {
                                    activity.startActivityForResult(intent, requestCode);
                                    return;
                                }
                            }

                            Intent intent = new Intent();
                            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            // A "package:" URI with this app's package name selects this app's
                            // details page.
                            Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
                            intent.setData(uri);
                            activity.startActivityForResult(intent, requestCode);
                        }
                    })
                    .setNegativeCharSequence("取消")
                    .setOnNegativeListener(cancelListener)
                    .show();
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * 获取权限中文提示
     */
    public static String getPermissonStr(String[] permissonStr) {
        // Maps each recognized permission to a Chinese label and keeps the first occurrence of
        // each label. Labels are joined with commas and the trailing comma is removed. Unknown
        // permissions add nothing, so an empty string means none were recognized. For example,
        // {READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE, CAMERA} gives "存储,相机".
        StringBuilder permissionName = new StringBuilder();
        for (String pms : permissonStr) {
            if (TextUtils.isEmpty(pms)) {
                continue;
            }
            if ((Manifest.permission.READ_EXTERNAL_STORAGE.equals(pms) || (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(pms)))) {
                if (permissionName.indexOf("存储") == -1) {
                    permissionName.append("存储,");
                }
            }

            if (Manifest.permission.CAMERA.equals(pms)) {
                if (permissionName.indexOf("相机") == -1) {
                    permissionName.append("相机,");
                }
            }
            if (Manifest.permission.RECORD_AUDIO.equals(pms)) {
                if (permissionName.indexOf("录音") == -1) {
                    permissionName.append("录音,");
                }
            }

            if (Manifest.permission.PROCESS_OUTGOING_CALLS.equals(pms)) {
                if (permissionName.indexOf("电话") == -1) {
                    permissionName.append("电话,");
                }
            }

            if (Manifest.permission.READ_PHONE_STATE.equals(pms)) {
                if (permissionName.indexOf("手机状态") == -1) {
                    permissionName.append("手机状态,");
                }
            }
            if (Manifest.permission.CALL_PHONE.equals(pms)) {
                if (permissionName.indexOf("拨打电话") == -1) {
                    permissionName.append("拨打电话,");
                }
            }
            if (Manifest.permission.READ_CALL_LOG.equals(pms)) {
                if (permissionName.indexOf("通话记录") == -1) {
                    permissionName.append("通话记录,");
                }
            }


            if ((Manifest.permission.ACCESS_FINE_LOCATION.equals(pms)
                    || Manifest.permission.ACCESS_COARSE_LOCATION.equals(pms)
                    || Manifest.permission.ACCESS_BACKGROUND_LOCATION.equals(pms))) {
                // The duplicate check looks for "定位", so fine, coarse and background location
                // together yield one "定位(选择-始终允许)" entry.
                if (permissionName.indexOf("定位") == -1) {
                    permissionName.append("定位(选择-始终允许),");
                }
            }

            if (Manifest.permission.ACTIVITY_RECOGNITION.equals(pms)) {
                if (permissionName.indexOf("健身运动") == -1) {
                    permissionName.append("健身运动,");
                }
            }
            if (Manifest.permission.READ_CONTACTS.equals(pms)) {
                if (permissionName.indexOf("访问通讯录") == -1) {
                    permissionName.append("访问通讯录,");
                }
            }
        }
        // Each label is appended with a trailing comma; only the final one is cut off here.
        if (permissionName.toString().endsWith(",")) {
            return permissionName.substring(0, permissionName.length() - 1);
        } else {
            return permissionName.toString();
        }
    }
}
