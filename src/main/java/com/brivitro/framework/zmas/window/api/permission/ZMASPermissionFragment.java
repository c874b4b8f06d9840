/*
 * Headless fragment that checks and requests runtime permissions through RxPermissions and reports
 * the outcome once through PermissionListener.accept. A request that is denied with no rationale
 * to show opens a dialog that can send the user to the app's system settings page. The pending
 * request is stored, and onResume rechecks it when the user comes back, resolving true if
 * everything is now granted. Retaining the instance keeps that pending state through configuration
 * changes.
 */
package com.brivitro.framework.zmas.window.api.permission;

import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.tbruyelle.rxpermissions2.RxPermissions;
import com.brivitro.framework.zdialog.ZTPDialog;
import com.brivitro.framework.zmas.scan.permission.PermissionListener;
import com.brivitro.framework.zmas.window.api.R;

/**
 * @desc ZMAS 动态权限申请
 */
public class ZMASPermissionFragment extends Fragment {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private String[] mPermissions;
    private PermissionListener mPermissionListener;
    private ZTPDialog mZtpDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
    }

    /**
     * 检查权限
     *
     * @param permissions 权限
     * @return 是否全部已授权
     */
    public boolean check(String... permissions) {
        // Returns false at the first permission not granted; an empty argument list returns true.
        for (String permission : permissions) {
            RxPermissions rxPermissions = new RxPermissions(getActivity());
            if (!rxPermissions.isGranted(permission)) {
                return false;
            }
        }
        return true;
    }

    /**
     * 申请权限
     *
     * @param permissions       权限
     * @param permissionListener 监听
     */
    public void request(String[] permissions, PermissionListener permissionListener) {
        RxPermissions rxPermissions = new RxPermissions(getActivity());
        // requestEachCombined emits one combined result for the whole array. granted means every
        // permission was granted. A false rationale flag after a denial leads to the settings
        // dialog, and a true one reports false straight away.
        rxPermissions.requestEachCombined(permissions)
                .subscribe(permission -> {
                    if (permissionListener == null)
                        return;
                    if (permission.granted) {
                        permissionListener.accept(true);
                    } else if (!permission.shouldShowRequestPermissionRationale) {
                        mZtpDialog = new ZTPDialog.Builder(getActivity())
                                .setTitle(getString(R.string.str_zmas_tip))
                                .setMessage(getString( R.string.str_zmas_permission_message))
                                .setCancelable(false)
                                .setCanceledOnTouchOutside(false)
                                .setNegativeButton(getString(R.string.str_zmas_cancel), zTPDialog -> {
                                    zTPDialog.dismiss();
                                    permissionListener.accept(false);
                                })
                                .setPositiveButton(getString(R.string.str_zmas_permission_apply), zTPDialog -> {
                                    // State is saved only when the user picks settings, and the
                                    // dialog is left open. If the user comes back without
                                    // granting, the dialog stays and Cancel still reports false.
                                    mPermissions = permissions;
                                    mPermissionListener = permissionListener;
                                    Intent intent = new Intent();
                                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    Uri uri = Uri.fromParts("package", getActivity().getPackageName(), null);
                                    intent.setData(uri);
                                    startActivity(intent);
                                })
                                .show();
                    } else {
                        permissionListener.accept(false);
                    }
                });
    }

    @Override
    public void onResume() {
        super.onResume();
        // All three fields must be set and every saved permission granted; otherwise resuming does
        // nothing. The 300 ms delay dismisses the dialog shortly after returning, then clears the
        // fields so the result is delivered only once.
        if (mPermissions != null && mPermissionListener != null && mZtpDialog != null && check(mPermissions)) {
            handler.postDelayed(() -> {
                mZtpDialog.dismiss();
                mPermissionListener.accept(true);
                mPermissions = null;
                mZtpDialog = null;
                mPermissionListener = null;
            }, 300);
        }
    }

}
