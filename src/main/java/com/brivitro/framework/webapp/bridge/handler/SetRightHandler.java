/*
 * Shows or hides the fragment's menu button; when it is shown, its text is set and clicks are
 * reported to the page.
 */
package com.brivitro.framework.webapp.bridge.handler;

import android.view.View;

import com.brivitro.framework.webapp.R;
import com.brivitro.framework.webapp.bridge.CallBackFunction;
import com.brivitro.framework.webapp.bridge.bean.request.NavButtonInfo;

/**
 * 设置导航栏右侧按钮 {text, hidden}；显示时点击回调页面（不再打开分享面板）
 */
public class SetRightHandler extends JSBridgeHandler<NavButtonInfo, Object> {

    @Override
    public void handler(NavButtonInfo info, CallBackFunction f) {
        if (info == null) {
            f.onCallBack(webResponse.onFail("1004", getString(R.string.data_parser_error)));
            return;
        }
        // Hiding replies at once. Showing replies only on click, possibly many times, and never if
        // the button is not clicked.
        if (info.isHidden()) {
            fragment.setMenuVisibility(View.GONE);
            f.onCallBack(webResponse.onSuccess());
            return;
        }
        fragment.setMenuVisibility(View.VISIBLE);
        fragment.setMenuTextLayout(info.getText(), v -> f.onCallBack(webResponse.onSuccess()));
    }

    @Override
    public String getName() {
        return "setRight";
    }

}
