/*
 * Shows and hides a modal progress dialog for a window request. A loading adapter registered on
 * ZMASWindowApiManager takes over either step when it reports that step as enabled. Otherwise this
 * instance keeps at most one ZMASProgressBar in its field: it dismisses the previous one before
 * showing another and clears it on hide.
 */
package com.brivitro.framework.zmas.window.api;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.brivitro.framework.zmas.window.ZMASWindowApiCallBack;
import com.brivitro.framework.zmas.window.api.manager.ZMASWindowApiLoadingAdapter;
import com.brivitro.framework.zmas.window.api.manager.ZMASWindowApiManager;
import com.brivitro.framework.zmas.window.api.progress.ZMASProgressBar;
import com.brivitro.framework.zmas.window.api.request.ZMASLoadingBean;
import com.brivitro.framework.zmas.window.request.ZMASWindowRequest;
import com.brivitro.router.app.AppActivityManager;

public class ZMASLoading {

    private ZMASProgressBar progressBar;

    public void showLoading(ZMASWindowRequest<ZMASLoadingBean> request, ZMASWindowApiCallBack<Object> zipoCallBack) {
        ZMASWindowApiLoadingAdapter adapter = ZMASWindowApiManager.getInstance().loadingAdapter;
        if (adapter != null && adapter.enableShow()) {
            adapter.show(request, zipoCallBack);
            return;
        }
        Context context = request.getContext();
        // A global request from a context that is not an AppCompatActivity is shown on the top
        // activity instead.
        if(!(context instanceof AppCompatActivity) && request.getParams().global){
            context = AppActivityManager.getInstance().getTopActivity();
        }
        String title = request.getParams().title;
        if (progressBar != null) {
            progressBar.dismiss();
            progressBar = null;
        }
        try {
            progressBar = new ZMASProgressBar(context).setProgressView(R.layout.view_zmas_progress_layout).setCancelable(request.getParams().disableBackground)
                    .setOnBindChildViewListener(view -> {
                        TextView textView = view.findViewById(R.id.progressBarMsg);
                        // A null title shows the default loading text, a non-blank title is shown
                        // as given, and a blank title leaves the message view as the layout
                        // defines it.
                        if (title == null) {
                            textView.setVisibility(View.VISIBLE);
                            textView.setText("正在加载...");
                        } else if (!TextUtils.isEmpty(title.trim())) {
                            textView.setVisibility(View.VISIBLE);
                            textView.setText(title);
                        }
                    })
                    .show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The callback succeeds even when building or showing the dialog threw, since the
        // exception is only printed.
        zipoCallBack.onCall(null);
    }

    public void hiddenLoading(ZMASWindowRequest<ZMASLoadingBean> request, ZMASWindowApiCallBack<Object> zipoCallBack) {
        ZMASWindowApiLoadingAdapter adapter = ZMASWindowApiManager.getInstance().loadingAdapter;
        // Hiding is delegated on its own flag, enableHidden, independently of enableShow.
        if (adapter != null && adapter.enableHidden()) {
            adapter.hidden(request, zipoCallBack);
            return;
        }
        if (progressBar != null) {
            progressBar.dismiss();
            progressBar = null;
        }
        zipoCallBack.onCall(null);
    }
}
