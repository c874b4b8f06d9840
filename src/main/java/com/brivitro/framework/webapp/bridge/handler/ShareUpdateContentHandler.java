/*
 * Stores new share content on the fragment via updateShareContent and replies success, or 1004
 * when no payload arrived.
 */
package com.brivitro.framework.webapp.bridge.handler;

import com.brivitro.framework.webapp.R;
import com.brivitro.framework.webapp.ShareContent;
import com.brivitro.framework.webapp.bridge.CallBackFunction;

/**
 * 更新分享内容 {url, title, desc, icon}，之后的分享都使用该内容
 */
public class ShareUpdateContentHandler extends JSBridgeHandler<ShareContent, Object> {

    @Override
    public void handler(ShareContent content, CallBackFunction f) {
        if (content != null) {
            // The arguments go as title, desc, icon, url, which is not the order showShare uses;
            // keep them matched to updateShareContent's signature.
            fragment.updateShareContent(content.getTitle(), content.getDesc(), content.getIcon(), content.getUrl());
            f.onCallBack(webResponse.onSuccess());
        } else {
            f.onCallBack(webResponse.onFail("1004", getString(R.string.data_parser_error)));
        }
    }

    @Override
    public String getName() {
        return "updateShareContent";
    }

}
