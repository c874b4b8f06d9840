/*
 * Sets the fragment's menu button visibility from the show flag and replies success every time.
 */
package com.brivitro.framework.webapp.bridge.handler;

import android.view.View;

import com.brivitro.framework.webapp.bridge.CallBackFunction;
import com.brivitro.framework.webapp.bridge.bean.request.ShareMenuInfo;

/**
 * 显示或隐藏分享菜单（导航栏"更多"按钮）
 */
public class ShareMenuHandler extends JSBridgeHandler<ShareMenuInfo, Object> {

    @Override
    public void handler(ShareMenuInfo info, CallBackFunction f) {
        // A missing payload counts as show false, so the menu is hidden rather than left as it
        // was.
        fragment.setMenuVisibility(info != null && info.isShow() ? View.VISIBLE : View.GONE);
        f.onCallBack(webResponse.onSuccess());
    }

    @Override
    public String getName() {
        return "showShareMenu";
    }

}
