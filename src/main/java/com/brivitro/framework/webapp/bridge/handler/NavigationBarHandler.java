/*
 * Shows or hides the fragment's navigation bar from the hidden flag. A null parameter object
 * counts as false, so the bar is shown. It always replies success.
 */
package com.brivitro.framework.webapp.bridge.handler;

import com.brivitro.framework.webapp.bridge.CallBackFunction;
import com.brivitro.framework.webapp.bridge.api.WebApiName;
import com.brivitro.framework.webapp.bridge.bean.request.NavigationBarInfo;

/**
 * 设置导航栏状态 {hidden}
 */
public class NavigationBarHandler extends JSBridgeHandler<NavigationBarInfo, Object> {

    @Override
    public void handler(NavigationBarInfo info, CallBackFunction f) {
        fragment.setHideNavigation(info != null && info.isHidden());
        f.onCallBack(webResponse.onSuccess());
    }

    @Override
    public String getName() {
        return WebApiName.NAVIGATION_BAR_API;
    }

}
