/*
 * Plain holder for a text share: the text and a scene value.
 */
package com.brivitro.framework.share;

/**
 * <b><p>分享文本</p></b>
 **/
public class TextObject {
    public String text;
    /**
     * 微信场景 SendMessageToWX.Req.WXSceneSession / WXSceneTimeline
     */
    public int scene;
}
