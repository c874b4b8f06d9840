/*
 * Supplies the card-style loading and failure layouts for the web view. On failure it turns the
 * whole error view into a tap target that reloads the page.
 */
package com.brivitro.framework.webapp.view.status;

import android.view.View;

import com.brivitro.framework.webapp.R;
import com.brivitro.framework.webapp.view.ZWebView;
import com.brivitro.framework.webapp.view.status.inter.ZWebViewStatusLayout;

/**
 * 加载样式
 */
public class CardStatusLayout implements ZWebViewStatusLayout {

    @Override
    public int getLoadViewId() {
        return R.layout.view_zmas_sdk_webapp_card_load_layout;
    }

    @Override
    public int getFailViewId() {
        return R.layout.view_zmas_sdk_webapp_card_fail_layout;
    }

    @Override
    public void onFail(ZWebView wij, View errorView, String errorCode) {
        // Each failure replaces the previous listener, and the error code is not used.
        errorView.setOnClickListener(v -> wij.reload());
    }

}
