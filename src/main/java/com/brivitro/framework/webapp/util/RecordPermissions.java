/*
 * Requests Android runtime permissions on behalf of a WebActivity and reports the outcome through
 * RequestPermissionCallBack. requestPermissions stores the callback, answers at once when
 * everything is already granted, and otherwise asks the system, first showing a rationale dialog
 * when Android advises one. onRequestPermissionsResult then reads the system's answer for request
 * code 1024 and calls granted or denied, offering the app's settings screen when a permission can
 * no longer be requested. Both methods do nothing unless the activity is a WebActivity, and the
 * stored callback must be set by requestPermissions before a result is delivered.
 */
package com.brivitro.framework.webapp.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.brivitro.framework.ui.dialog.IDialog;
import com.brivitro.framework.ui.dialog.ZTPDialog;
import com.brivitro.framework.webapp.R;
import com.brivitro.framework.webapp.WebActivity;

public class RecordPermissions {

    /**
     * 权限回调
     */
    private RequestPermissionCallBack mRequestPermissionCallBack;
    /**
     * 请求码
     */
    private final int mRequestCode = 1024;

    /**
     * 处理权限申请结果
     */
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        if (activity instanceof WebActivity) {
            StringBuilder builder = new StringBuilder();
            for (String permission : permissions) {
                builder.append(permission + "\r\n");
            }
            if (requestCode == mRequestCode) {
                boolean grantedStatus = grantResults.length > 0;
                // Only the first denied permission is handled, and at most one callback fires per
                // result. An empty grantResults array, which happens when the request is
                // cancelled, leaves grantedStatus false and calls denied().
                if (!grantedStatus) {
                    mRequestPermissionCallBack.denied();
                }
                // With grantResults [GRANTED, DENIED], denied is called once for index 1, and
                // granted is skipped below because grantedStatus is false.
                for (int i = 0; i < grantResults.length; i++) {
                    if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                        grantedStatus = false;
                        //判断是否勾选了不再询问
                        if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[i])) {
                            new ZTPDialog.Builder(activity)
                                    .setTitle(activity.getString(R.string.dialog_permission_title))
                                    .setContent(activity.getString(R.string.dialog_permission_fail))
                                    .setPositiveButton(activity.getString(R.string.dialog_permission_authorization), dialog -> {
                                        // Opens the system details page for this app's package,
                                        // where the user can grant the permission by hand; denied
                                        // is still reported because nothing has been granted yet.
                                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                        Uri uri = Uri.fromParts("package", activity.getApplicationContext().getPackageName(), null);
                                        intent.setData(uri);
                                        activity.startActivity(intent);
                                        mRequestPermissionCallBack.denied();
                                    })
                                    .setNegativeButton(activity.getString(R.string.dialog_permission_cancel), new IDialog.OnClickListener() {
                                        @Override
                                        public void onClick(IDialog iDialog) {
                                            //用户取消，回调拒绝
                                            mRequestPermissionCallBack.denied();
                                        }
                                    })
                                    .setCancelable(false)
                                    .show();
                        } else {
                            //用户拒绝，回调拒绝
                            mRequestPermissionCallBack.denied();
                        }
                        break;
                    }
                }
                // granted fires only when the array was non-empty and no entry was denied.
                if (grantedStatus) {
                    mRequestPermissionCallBack.granted();
                }
            }
        }
    }

    /**
     * 申请权限
     *
     * @param activity           发起申请的页面
     * @param context            Context
     * @param permissions        配置
     * @param callBack           回调
     */
    public void requestPermissions(Activity activity, Context context, String[] permissions, RequestPermissionCallBack callBack) {
        // Only WebActivity requests are handled; for any other activity the callback is neither
        // stored nor called.
        if (activity instanceof WebActivity) {
            mRequestPermissionCallBack = callBack;
            boolean grantedStatus = true;
            StringBuilder builder = new StringBuilder();
            for (String permission : permissions) {
                builder.append(permission + "\r\n");
            }
            // Counts permissions already held until the first missing one; the loop breaks there,
            // so the count then stays below permissions.length.
            int grantedCount = 0;
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED) {
                    grantedCount++;
                    continue;
                }
                grantedStatus = false;
                //返回 boolean 只有用户拒绝过且未勾选不再提示时为true
                boolean shouldShowRationale = ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, permission);
                if (shouldShowRationale) {
                    // The dialog cannot be dismissed and has only a positive button, so the system
                    // request happens when the user confirms it.
                    new ZTPDialog.Builder(activity)
                            .setTitle(activity.getString(R.string.dialog_permission_title))
                            .setContent(activity.getString(R.string.dialog_permission_tips))
                            .setPositiveButton(activity.getString(R.string.dialog_permission_ok), dialog -> {
                                // The full permissions array is requested, including ones already
                                // granted; with CAMERA held and RECORD_AUDIO missing, both are
                                // asked for.
                                ActivityCompat.requestPermissions(((Activity) context), permissions, mRequestCode);
                            })
                            .setCancelable(false)
                            .show();
                } else {
                    ActivityCompat.requestPermissions(((Activity) context), permissions, mRequestCode);
                }
                break;
            }
            // Every permission was already held, so no system request was made and havePermission
            // reports it; an empty array also lands here because 0 == 0.
            if (grantedCount == permissions.length) {
                mRequestPermissionCallBack.havePermission();
            } else if (grantedStatus) {
                mRequestPermissionCallBack.granted();
            }
        }
    }


    /**
     * havePermission is reported when no request was needed, while granted and denied are reported
     * once the system answers.
     */
    public interface RequestPermissionCallBack {
        /**
         * 授权成功
         */
        void granted();

        /**
         * 拒绝
         */
        void denied();

        /**
         * 已经获得了
         */
        void havePermission();
    }
}
