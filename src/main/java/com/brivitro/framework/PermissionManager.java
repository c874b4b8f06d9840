/*
 * Requests Android runtime permissions through a singleton. request reports false for a null or
 * finishing activity and true when nothing is missing. Otherwise it adds a retained headless
 * RequestFragment, runs that transaction at once so the fragment is attached, and asks for the
 * missing permissions only. The fragment's result callback clears its listener, removes the
 * fragment and reports whether every permission was granted.
 */
package com.brivitro.framework;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Android 运行时权限：已全部授权时立即回调 true；否则通过页面上一个无界面的 Fragment 向用户申请，
 * 全部同意回调 true，任一拒绝回调 false。
 */
public class PermissionManager {

    static final String FRAGMENT_TAG = "com.brivitro.framework.PermissionManager";
    /**
     * Checked in onRequestPermissionsResult, so results for other request codes are ignored.
     */
    static final int REQUEST_CODE = 0x5A0;

    private static final PermissionManager instance = new PermissionManager();

    private PermissionManager() {
    }

    public static PermissionManager getInstance() {
        return instance;
    }

    public interface PermissionsListener {
        /**
         * @param granted 所申请的权限是否全部授权
         */
        void onPermissionResult(boolean granted);
    }

    /**
     * @param activity    发起申请的页面；为空或已结束时回调 false
     * @param listener    结果回调（主线程）
     * @param permissions 要申请的权限
     */
    public void request(Activity activity, PermissionsListener listener, String... permissions) {
        if (activity == null || activity.isFinishing()) {
            notify(listener, false);
            return;
        }
        // Only the missing permissions are asked for, so already granted ones never appear in the
        // dialog.
        List<String> missing = getMissing(activity, permissions);
        if (missing.isEmpty()) {
            notify(listener, true);
            return;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // Before runtime permissions a permission not granted at install can't be asked for.
            notify(listener, false);
            return;
        }
        RequestFragment fragment = new RequestFragment();
        // Kept across a configuration change while the system dialog is up, so the answer still arrives.
        fragment.setRetainInstance(true);
        fragment.listener = listener;
        FragmentManager fm = activity.getFragmentManager();
        // commitAllowingStateLoss lets the request go ahead even after the activity has saved its
        // state.
        fm.beginTransaction().add(fragment, FRAGMENT_TAG).commitAllowingStateLoss();
        // Runs the add now so the fragment is attached before requestPermissions, which needs a
        // host activity.
        fm.executePendingTransactions();
        fragment.requestPermissions(missing.toArray(new String[0]), REQUEST_CODE);
    }

    /**
     * @return 所给权限是否已全部授权（不弹出申请）
     */
    public boolean check(Activity activity, String... permissions) {
        // With no permissions given the list is empty, so the result is true.
        return getMissing(activity, permissions).isEmpty();
    }

    private static List<String> getMissing(Context context, String... permissions) {
        List<String> missing = new ArrayList<>();
        if (permissions != null) {
            for (String permission : permissions) {
                // Each permission is checked on its own; a permission the system does not know is
                // reported as not granted.
                if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    missing.add(permission);
                }
            }
        }
        return missing;
    }

    private static void notify(PermissionsListener listener, boolean granted) {
        if (listener != null) {
            listener.onPermissionResult(granted);
        }
    }

    /**
     * Holds one request and receives its result; removes itself once the listener is told.
     */
    public static class RequestFragment extends Fragment {

        /**
         * Set by request before the system dialog appears; cleared on the first matching result so
         * the listener is told only once.
         */
        PermissionsListener listener;

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            if (requestCode != REQUEST_CODE) {
                return;
            }
            // An empty result means the request was interrupted, which counts as refused.
            boolean granted = grantResults.length > 0;
            // One refusal fails the whole request: {GRANTED, DENIED} gives false.
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    granted = false;
                    break;
                }
            }
            // Copied and cleared before the removal and the call, so a repeated result finds null
            // and notifies no one.
            PermissionsListener l = listener;
            listener = null;
            // getFragmentManager is null once the fragment is detached, and then there is nothing
            // to remove.
            if (getFragmentManager() != null) {
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            }
            PermissionManager.notify(l, granted);
        }
    }
}
