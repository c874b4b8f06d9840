package com.brivitro.framework.webapp.share.listener;

import com.brivitro.framework.webapp.ShareContent;

/**
 * 获取分享内容
 */
public interface QueryShareContentListener {

    /**
     * @param shareContent 分享内容，获取不到时为 null
     */
    void onFinish(ShareContent shareContent);
}
