// Stand-in for com.tbruyelle.rxpermissions2.RxPermissions (RxPermissions 0.9.x, JitPack only): asks through a headless platform Fragment of its own and emits the answers as RxJava 2 does.
package com.tbruyelle.rxpermissions2;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.Observable;

public class RxPermissions {

    static final String TAG = "RxPermissions";

    private final Activity activity;

    public RxPermissions(Activity activity) {
        this.activity = activity;
    }

    public boolean isGranted(String permission) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                || activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * On subscribe: one combined Permission, then complete. Permissions already granted are not
     * asked again; when all are, the answer comes at once, otherwise after the system dialog.
     */
    public Observable<Permission> requestEachCombined(final String... permissions) {
        return Observable.create(emitter -> {
            Permission[] answers = new Permission[permissions.length];
            List<Integer> missing = new ArrayList<>();
            for (int i = 0; i < permissions.length; i++) {
                // Unlike RxPermissions, which answers a permission revoked by policy as denied
                // without asking, this stub asks for every permission that is not yet granted.
                if (isGranted(permissions[i])) {
                    answers[i] = new Permission(true, false);
                } else {
                    missing.add(i);
                }
            }
            if (missing.isEmpty()) {
                emitter.onNext(new Permission(Arrays.asList(answers)));
                emitter.onComplete();
                return;
            }
            String[] asked = new String[missing.size()];
            for (int i = 0; i < asked.length; i++) {
                asked[i] = permissions[missing.get(i)];
            }
            fragment().request(asked, results -> {
                for (int i = 0; i < results.size(); i++) {
                    answers[missing.get(i)] = results.get(i);
                }
                emitter.onNext(new Permission(Arrays.asList(answers)));
                emitter.onComplete();
            });
        });
    }

    private RxPermissionsFragment fragment() {
        FragmentManager fragmentManager = activity.getFragmentManager();
        RxPermissionsFragment fragment = (RxPermissionsFragment) fragmentManager.findFragmentByTag(TAG);
        if (fragment == null) {
            fragment = new RxPermissionsFragment();
            fragmentManager.beginTransaction().add(fragment, TAG).commitAllowingStateLoss();
            fragmentManager.executePendingTransactions();
        }
        return fragment;
    }

    interface ResultCallback {
        void onResult(List<Permission> permissions);
    }

    /**
     * Sends the requests and gets their answers; one callback per request code.
     */
    public static class RxPermissionsFragment extends Fragment {

        private final Map<Integer, String[]> askedByCode = new HashMap<>();
        private final Map<Integer, ResultCallback> callbackByCode = new HashMap<>();
        private int nextCode = 1;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setRetainInstance(true);
        }

        void request(String[] permissions, ResultCallback callback) {
            int code = nextCode++;
            askedByCode.put(code, permissions);
            callbackByCode.put(code, callback);
            requestPermissions(permissions, code);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            String[] asked = askedByCode.remove(requestCode);
            ResultCallback callback = callbackByCode.remove(requestCode);
            if (callback == null) {
                return;
            }
            // An interrupted request comes back empty and counts as denied.
            List<Permission> results = new ArrayList<>();
            for (int i = 0; i < asked.length; i++) {
                boolean granted = i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED;
                results.add(new Permission(granted, !granted && shouldShowRequestPermissionRationale(asked[i])));
            }
            callback.onResult(results);
        }
    }
}
