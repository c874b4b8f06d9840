/*
 * Opens the fragment's share panel with the request's content. It replies success once the panel
 * is shown, or 1004 when no payload arrived.
 */
package com.brivitro.framework.webapp.bridge.handler;

import com.brivitro.framework.webapp.R;
import com.brivitro.framework.webapp.ShareContent;
import com.brivitro.framework.webapp.bridge.CallBackFunction;

/**
 * 显示分享面板，参数 {url, title, desc, icon} 为本次分享的内容
 */
public class ShareHandler extends JSBridgeHandler<ShareContent, Object> {

    @Override
    public void handler(ShareContent content, CallBackFunction f) {
        if (content != null) {
            // showShare takes title, desc, url, icon in that order, unlike updateShareContent's
            // title, desc, icon, url.
            fragment.showShare(content.getTitle(), content.getDesc(), content.getUrl(), content.getIcon());
            f.onCallBack(webResponse.onSuccess());
        } else {
            f.onCallBack(webResponse.onFail("1004", getString(R.string.data_parser_error)));
        }
    }

    @Override
    public String getName() {
        return "showShare";
    }

}
