package com.brivitro.framework.zmas.scan.permission;

import android.app.Fragment;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

/**
 * @desc ZMAS 动态权限申请 (headless fragment added by ZMASPermission)
 */
public class ZMASPermissionFragment extends Fragment {

    private static final int REQUEST_CODE = 1;
    private String[] mPermissions;
    private PermissionListener mPermissionListener;
    private boolean mToSetting;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment instance is kept across configuration changes, so a pending request
        // survives a rotation.
        setRetainInstance(true);
    }

    /**
     * 检查权限
     *
     * @param permissions 权限
     * @return 是否全部已授权
     */
    public boolean check(String... permissions) {
        for (String permission : permissions) {
            if (getActivity().checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * 申请权限: granted already → accept(true) at once; otherwise the system asks and
     * onRequestPermissionsResult answers.
     *
     * @param permissions        权限
     * @param permissionListener 监听
     */
    public void request(String[] permissions, PermissionListener permissionListener) {
        if (check(permissions)) {
            permissionListener.accept(true);
            return;
        }
        mPermissions = permissions;
        mPermissionListener = permissionListener;
        requestPermissions(permissions, REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CODE || mPermissionListener == null) {
            return;
        }
        if (check(mPermissions)) {
            done(true);
            return;
        }
        for (String permission : mPermissions) {
            // Denied with "don't ask again": only the settings page can grant it now.
            if (getActivity().checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED
                    && !shouldShowRequestPermissionRationale(permission)) {
                mToSetting = true;
                mPermissionListener.toSetting();
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.fromParts("package", getActivity().getPackageName(), null));
                startActivity(intent);
                return;
            }
        }
        done(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Back from the settings page: granted there → accept(true), then settingPass() so the
        // caller resumes what accept just started.
        if (mToSetting) {
            mToSetting = false;
            boolean granted = check(mPermissions);
            PermissionListener listener = mPermissionListener;
            done(granted);
            if (granted) {
                listener.settingPass();
            }
        }
    }

    private void done(boolean accept) {
        PermissionListener listener = mPermissionListener;
        mPermissions = null;
        mPermissionListener = null;
        listener.accept(accept);
    }
}
