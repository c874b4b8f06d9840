/*
 * Each implementation is one share channel. registerApp binds it to an app id, which getAppId
 * returns and which may be null. Each share method takes one content object and an optional
 * callback, and isSupportShare tells whether the device can use the channel.
 */
package com.brivitro.framework.share;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * <b><p>分享渠道</p></b>
 **/
public interface IShare {

    /**
     * Supplies the id that getAppId returns afterwards.
     */
    void registerApp(@NonNull Context context, @NonNull String id);

    @Nullable
    String getAppId();

    void shareText(@NonNull TextObject textObject, @Nullable ShareCallback callback);

    void shareImage(@NonNull ImageObject imageObject, @Nullable ShareCallback callback);

    void shareMusic(@NonNull MusicObject musicObject, @Nullable ShareCallback callback);

    void shareVideo(@NonNull VideoObject videoObject, @Nullable ShareCallback callback);

    void shareWeb(@NonNull WebObject webObject, @Nullable ShareCallback callback);

    /**
     * Takes the same callback type as every other share kind, so callers handle failures in one
     * way.
     */
    void shareFile(@NonNull FileObject fileObject, @Nullable ShareCallback callback);

    /**
     * 当前设备是否可以分享到该渠道
     */
    boolean isSupportShare();
}
