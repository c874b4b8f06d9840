/*
 * Shows and hides one blocking progress dialog for JavaScript. The dialog field holds the only
 * tracked dialog, so both show methods dismiss the previous one before opening a new one. hidden
 * dismisses it but keeps the reference, which the next show dismisses again. Without a current
 * activity, nothing is shown.
 */
package com.brivitro.framework.zrn.modules;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.brivitro.framework.ui.dialog.ZTPDialog;
import com.brivitro.framework.ui.dialog.ZTPProgressBar;
import com.brivitro.framework.zrn.ZRNLog;

public class RNLoading extends LegoRNJavaModule {
    /**
     * The most recently shown dialog, or null before the first show.
     */
    private ZTPDialog dialog;

    public RNLoading(ReactApplicationContext context) {
        super(context);
    }

    @Override
    public String getName() {
        return "ZRNLoading";
    }

    @ReactMethod
    public void showTitle(final String title) {
        ZRNLog.d("RNLoading, showTitle title=" + title);
        if (getCurrentActivity() == null) {
            return;
        }
        if (dialog != null) {
            dialog.dismiss();
        }
        // The title is shown as given, and show passes null for no title.
        dialog = ZTPProgressBar.show(getCurrentActivity(), title, false);
    }

    @ReactMethod
    public void show() {
        ZRNLog.d("RNLoading, show");
        if (getCurrentActivity() == null) {
            return;
        }
        if (dialog != null) {
            dialog.dismiss();
        }
        dialog = ZTPProgressBar.show(getCurrentActivity(), null, false);
    }

    @ReactMethod
    public void hidden() {
        ZRNLog.d("RNLoading, hidden");
        // Calling this with no dialog shown does nothing.
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
