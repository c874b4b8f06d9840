/*
 * Fluent builder that installs a fresh CameraFragment in the activity under a fixed tag and
 * forwards each setting to it; take then starts the capture. Each new instance removes any
 * fragment left by an earlier one, so only the latest callback receives results.
 */
package com.brivitro.framework.photo.take;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;

public class ZMASCamera {

    private final static String TAG = "ZMASCamera";
    private final CameraFragment mCameraFragment;

    public ZMASCamera(Activity activity) {
        mCameraFragment = getCameraFragment(activity);
    }

    public ZMASCamera setCameraType(CameraType cameraType) {
        mCameraFragment.setCameraType(cameraType);
        return this;
    }

    public ZMASCamera setCorp(boolean corp) {
        mCameraFragment.setCorp(corp);
        return this;
    }

    public ZMASCamera setSavePath(String path) {
        mCameraFragment.setSavePath(path);
        return this;
    }

    public ZMASCamera setCameraTakeCallBack(CameraTakeCallBack callBack) {
        mCameraFragment.setCameraTakeCallBack(callBack);
        return this;
    }

    public ZMASCamera setFileProvider(String fileProvider) {
        mCameraFragment.setFileProvider(fileProvider);
        return this;
    }

    public void take() {
        mCameraFragment.take();
    }

    public ZMASCamera setVideoCapturedDurationLimit(int limitTime) {
        if (mCameraFragment != null) {
            mCameraFragment.setVideoCapturedDurationLimit(limitTime);
        }
        return this;
    }

    private CameraFragment getCameraFragment(Activity activity) {
        CameraFragment fragment = new CameraFragment();
        FragmentManager fragmentManager = activity.getFragmentManager();
        Fragment fragmentByTag = fragmentManager.findFragmentByTag(TAG);
        if (fragmentByTag != null) {
            try {
                // commit is asynchronous; the removal runs together with the add below when
                // pending transactions are executed.
                fragmentManager.beginTransaction().remove(fragmentByTag).commit();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // commitAllowingStateLoss lets the add go through even after the activity has saved its
        // state.
        fragmentManager.beginTransaction().add(fragment, TAG).commitAllowingStateLoss();
        // Runs the transactions now, so the fragment is attached, its onCreate has set the default
        // save path, and getActivity works before any setter or take is called.
        fragmentManager.executePendingTransactions();
        return fragment;
    }
}
