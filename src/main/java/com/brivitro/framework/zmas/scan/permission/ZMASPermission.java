/*
 * Checks and requests runtime permissions through a ZMASPermissionFragment with no UI, attached to
 * the given activity. The constructor adds the fragment at once. check and request then forward
 * straight to it, and results reach the PermissionListener given to request. Each new instance
 * removes any fragment already stored under the same tag before it adds its own, so one activity
 * holds at most one such fragment.
 */
package com.brivitro.framework.zmas.scan.permission;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;

import com.brivitro.framework.zmas.window.api.permission.ZMASPermissionFragment;

public class ZMASPermission {

    private final ZMASPermissionFragment mPermissionFragment;
    private static final String TAG = "ZMASPermission";

    public ZMASPermission(Activity activity) {
        mPermissionFragment = getPermissionFragment(activity);
    }

    public boolean check(String... permissions) {
        return mPermissionFragment.check(permissions);
    }

    public void request(String[] permissions, PermissionListener listener) {
        mPermissionFragment.request(permissions, listener);
    }



    /**
     * A new fragment is always created. An old one found under the tag is removed in the same
     * transaction, so the two never sit side by side.
     */
    private ZMASPermissionFragment getPermissionFragment(Activity activity) {
        ZMASPermissionFragment permissionFragment = new ZMASPermissionFragment();
        FragmentManager fragmentManager = activity.getFragmentManager();
        ZMASPermissionFragment oldPermissionsFragment = findPermissionsFragment(activity);
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        if (oldPermissionsFragment != null) {
            fragmentTransaction.remove(oldPermissionsFragment);
        }
        // commitAllowingStateLoss lets the add go through even after the activity has saved its
        // state, when a plain commit would throw.
        fragmentTransaction.add(permissionFragment, TAG).commitAllowingStateLoss();
        // Runs the commit right away so the fragment is attached before the constructor returns
        // and check or request is called on it.
        fragmentManager.executePendingTransactions();
        return permissionFragment;
    }

    private ZMASPermissionFragment findPermissionsFragment(Activity activity) {
        Fragment f = activity.getFragmentManager().findFragmentByTag(TAG);
        // The cast throws ClassCastException if a fragment of another type was added under the
        // same tag.
        return f == null ? null : (ZMASPermissionFragment) f;
    }
}
