/*
 * Holds one activity and at most one tracked dialog, and turns ViewModel state into UI.
 * initViewObservable sends toastMessage to toasts, and progressStatus to showing or dismissing the
 * waiting dialog. Every progress call first dismisses the tracked dialog, so only the newest one
 * stays referenced. showFragment stacks fragments in a container by hiding the visible one rather
 * than removing it.
 */
package com.brivitro.framework.webapp.ui;

import android.app.Activity;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.IdRes;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.LifecycleOwner;

import com.brivitro.framework.ui.ZTPToast;
import com.brivitro.framework.ui.dialog.ZTPDialog;
import com.brivitro.framework.ui.dialog.ZTPProgressBar;
import com.brivitro.framework.webapp.ui.viewmodel.BaseViewModel;

/**
 * 页面通用的视图操作（加载框、提示、Fragment 切换），H5AbstractActivity 与 H5AbstractFragment 共用
 */
public class ViewHelper {

    private final Activity activity;

    /**
     * 当前显示的弹框。ZTPDialog 同一时间只显示一个（同一个 tag），新的会替换旧的
     */
    private ZTPDialog dialog;

    public ViewHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * 监听 ViewModel 的提示与加载状态
     */
    public void initViewObservable(LifecycleOwner owner, BaseViewModel viewModel) {
        viewModel.toastMessage.observe(owner, message -> showToast(message));
        viewModel.progressStatus.observe(owner, show -> {
            // Boolean.TRUE.equals treats null like false, so a null emission dismisses the dialog
            // instead of failing on unboxing.
            if (Boolean.TRUE.equals(show)) {
                showWaiting();
            } else {
                dismiss();
            }
        });
    }

    /**
     * 在容器中显示 fragment，容器中正在显示的 fragment 隐藏而不移除
     */
    public void showFragment(FragmentManager fragmentManager, @IdRes int containerViewId, Fragment fragment) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        Fragment current = fragmentManager.findFragmentById(containerViewId);
        // Only a visible current fragment is hidden; the new one is then added, so the container
        // keeps every earlier fragment.
        if (current != null && current.isVisible()) {
            transaction.hide(current);
        }
        transaction.add(containerViewId, fragment);
        transaction.show(fragment);
        // Allowing state loss lets the switch run after onSaveInstanceState without an exception,
        // at the cost of losing it if the activity state is restored.
        transaction.commitAllowingStateLoss();
    }

    public void showWaiting() {
        showProgress(null, false);
    }

    public void showProgress(int resId, boolean cancelable) {
        showProgress(activity.getString(resId), cancelable);
    }

    public void showProgress(String message, boolean cancelable) {
        // Dismissing first keeps a single tracked dialog, so a second showProgress replaces the
        // first instead of leaving it on screen with no reference.
        dismiss();
        dialog = ZTPProgressBar.show(activity, message, cancelable);
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
            // Cleared so that a second dismiss does nothing.
            dialog = null;
        }
    }

    public void showToast(int resId) {
        ZTPToast.show(activity, resId);
    }

    public void showToast(String message) {
        ZTPToast.show(activity, message);
    }

    /**
     * @param gravity  Gravity 常量
     * @param duration Toast.LENGTH_SHORT / Toast.LENGTH_LONG
     */
    public void showToast(String message, int gravity, int duration) {
        Toast toast = Toast.makeText(activity, message, duration);
        // The offsets are zero, so the toast sits exactly at the given gravity; for example,
        // Gravity.CENTER puts it mid-screen.
        toast.setGravity(gravity, 0, 0);
        toast.show();
    }

    public void setText(@IdRes int id, CharSequence text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /**
     * 页面上通过 ZTPDialog.Builder 显示的弹框，记下来以便 dismiss 关闭
     */
    public void onDialogCreate(ZTPDialog dialog) {
        // Lets dismiss and showProgress close a dialog that was built elsewhere.
        this.dialog = dialog;
    }
}
