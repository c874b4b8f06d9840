/*
 * Sends text, images, music, video, web pages and files to WeChat through its open SDK, with the
 * scene mapped to either a chat session or the timeline. registerApp must run first, because it
 * creates the API handle and stores an application context. Every public share method starts with
 * checkSupportShare, which fails the callback unless that handle exists and WeChat is installed. A
 * thumbnail comes from a supplied bitmap, or Glide loads it asynchronously, and then an internal
 * method builds a WXMediaMessage, scales the thumbnail to 150 by 150 and passes the request to
 * sendReq. Errors go to ShareCallback.onFailed, and nothing here reports success.
 */
package com.brivitro.framework.share;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.Consumer;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXFileObject;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMusicObject;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXVideoObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;

/**
 * <b><p>分享到微信</p></b>
 **/
public class WxShare implements IShare {
    /**
     * 微信的缩略图尺寸
     */
    private final static int THUMB_SIZE = 150;

    private String appId;
    /**
     * registerApp sets this together with mContext, so a non-null wxApi means mContext is also
     * set, which loadBitmapFromUrl relies on.
     */
    private IWXAPI wxApi;
    private Context mContext;

    @Override
    public void registerApp(@NonNull Context context, @NonNull String id) {
        // The application context is kept for Glide loads and resource decoding, so a passed
        // Activity is not held by this object. The API and the receiver still use the given
        // context.
        mContext = context.getApplicationContext();
        appId = id;
        wxApi = WXAPIFactory.createWXAPI(context, appId, true);
        wxApi.registerApp(appId);

        // 收到微信刷新广播时重新注册该 app
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Registers again with the id captured from the call each time the refresh
                // broadcast arrives.
                wxApi.registerApp(id);
            }
        }, new IntentFilter("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
    }

    @Override
    @Nullable
    public String getAppId() {
        return appId;
    }

    @Override
    public void shareText(@NonNull TextObject textObject, @Nullable ShareCallback callback) {
        // checkSupportShare returns true when sharing must stop and has already reported the
        // failure, so the caller simply returns.
        if (checkSupportShare(callback)) return;

        // length() counts UTF-16 chars, so the limit is 10240 chars. Null text, empty text or a
        // 10241-char text fails without sending.
        if (textObject.text == null || textObject.text.length() == 0 || textObject.text.length() > 10 * 1024) {
            if (callback != null) {
                Exception e = new Exception(
                        "The length should be greater than 0 " +
                                "and no more than 10KB.");
                callback.onFailed(e);
            }
            return;
        }

        try {
            WXTextObject textObj = new WXTextObject();
            textObj.text = textObject.text;

            WXMediaMessage msg = new WXMediaMessage();
            msg.mediaObject = textObj;
            // The same text also serves as the message description.
            msg.description = textObject.text;

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = buildTransaction("text");
            req.message = msg;
            req.scene = transformScene(textObject.scene);

            sendReq(req, callback);

        } catch (Throwable e) {
            e.printStackTrace();

            if (callback != null) {
                callback.onFailed(e);
            }
        }
    }

    @Override
    public void shareImage(@NonNull ImageObject imageObject, @Nullable ShareCallback callback) {
        if (checkSupportShare(callback)) return;

        // Sources are tried in order: an in-memory bitmap, then a local file path, then a URL. The
        // share fails only when all three are absent.
        if (imageObject.bitmap != null) {
            shareImageInternal(imageObject, imageObject.bitmap, callback);
            return;
        }

        if (!TextUtils.isEmpty(imageObject.filePath)) {
            // A missing file fails at once. An existing file is still decoded through Glide,
            // because a bitmap is needed for the thumbnail even though shareImageInternal sends
            // the image itself by path.
            if (!new File(imageObject.filePath).exists()) {
                if (callback != null) {
                    callback.onFailed(new Exception("The file path does not exist."));
                }
                return;
            }

            // Glide delivers the result asynchronously, so this method returns before the share
            // runs and the callback may fire later.
            loadBitmapFromUrl(imageObject.filePath, new Consumer<Bitmap>() {
                @Override
                public void accept(Bitmap bitmap) {
                    shareImageInternal(imageObject, bitmap, callback);
                }
            }, new Consumer<Exception>() {
                @Override
                public void accept(Exception e) {
                    if (callback != null) {
                        callback.onFailed(e);
                    }
                }
            });
            return;
        }

        if (!TextUtils.isEmpty(imageObject.url)) {
            loadBitmapFromUrl(imageObject.url, new Consumer<Bitmap>() {
                @Override
                public void accept(Bitmap bitmap) {
                    shareImageInternal(imageObject, bitmap, callback);
                }
            }, new Consumer<Exception>() {
                @Override
                public void accept(Exception e) {
                    if (callback != null) {
                        callback.onFailed(e);
                    }
                }
            });
            return;
        }

        if (callback != null) {
            callback.onFailed(new Exception("The shared image cannot be null."));
        }
    }

    @Override
    public void shareMusic(@NonNull MusicObject musicObject, @Nullable ShareCallback callback) {
        if (checkSupportShare(callback)) return;

        // A thumbUrl takes priority over thumbBitmap. If loading it fails, the whole share fails;
        // there is no fallback to the supplied bitmap or to sending without a thumbnail.
        if (!TextUtils.isEmpty(musicObject.thumbUrl)) {
            loadBitmapFromUrl(musicObject.thumbUrl, new Consumer<Bitmap>() {
                @Override
                public void accept(Bitmap bitmap) {
                    shareMusicInternal(musicObject, bitmap, callback);
                }
            }, new Consumer<Exception>() {
                @Override
                public void accept(Exception e) {
                    if (callback != null) {
                        callback.onFailed(e);
                    }
                }
            });
        } else {
            shareMusicInternal(musicObject, musicObject.thumbBitmap, callback);
        }
    }

    @Override
    public void shareVideo(@NonNull VideoObject videoObject, @Nullable ShareCallback callback) {
        if (checkSupportShare(callback)) return;

        if (!TextUtils.isEmpty(videoObject.thumbUrl)) {
            loadBitmapFromUrl(videoObject.thumbUrl, new Consumer<Bitmap>() {
                @Override
                public void accept(Bitmap bitmap) {
                    shareVideoInternal(videoObject, bitmap, callback);
                }
            }, new Consumer<Exception>() {
                @Override
                public void accept(Exception e) {
                    if (callback != null) {
                        callback.onFailed(e);
                    }
                }
            });
        } else {
            // With no URL the supplied thumbBitmap is used. It may be null, and then the message
            // is sent without a thumbnail.
            shareVideoInternal(videoObject, videoObject.thumbBitmap, callback);
        }
    }

    @Override
    public void shareWeb(@NonNull WebObject webObject, @Nullable ShareCallback callback) {
        if (checkSupportShare(callback)) return;

        // A web share, unlike the others, never fails for lack of a thumbnail. A failed URL load,
        // or no thumbnail at all, falls back to the bundled default_share image.
        if (webObject.thumbBitmap != null) {
            shareWebInternal(webObject, webObject.thumbBitmap, callback);
            return;
        }

        if (!TextUtils.isEmpty(webObject.thumbUrl)) {
            loadBitmapFromUrl(webObject.thumbUrl, new Consumer<Bitmap>() {
                @Override
                public void accept(Bitmap bitmap) {
                    shareWebInternal(webObject, bitmap, callback);
                }
            }, new Consumer<Exception>() {
                @Override
                public void accept(Exception e) {
                    Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.default_share);
                    shareWebInternal(webObject, bitmap, callback);
                }
            });
            return;
        }

        // BitmapFactory returns null if the resource cannot be decoded, and then shareWebInternal
        // sends the message without a thumbnail.
        shareWebInternal(webObject, BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.default_share), callback);
    }

    @Override
    public void shareFile(@NonNull FileObject fileObject, @Nullable ShareCallback callback) {
        if (checkSupportShare(callback)) return;

        if (!TextUtils.isEmpty(fileObject.thumbUrl)) {
            loadBitmapFromUrl(fileObject.thumbUrl, new Consumer<Bitmap>() {
                @Override
                public void accept(Bitmap bitmap) {
                    shareFileInternal(fileObject, bitmap, callback);
                }
            }, new Consumer<Exception>() {
                @Override
                public void accept(Exception e) {
                    if (callback != null) {
                        callback.onFailed(e);
                    }
                }
            });
        } else {
            shareFileInternal(fileObject, fileObject.thumbBitmap, callback);
        }
    }

    @Override
    public boolean isSupportShare() {
        // This is false before registerApp has run, and true only if WeChat is also installed.
        return getApi() != null && getApi().isWXAppInstalled();
    }

    @Nullable
    public IWXAPI getApi() {
        return wxApi;
    }

    private void loadBitmapFromUrl(@NonNull String url,
                                   @NonNull Consumer<Bitmap> success,
                                   @NonNull Consumer<Exception> failure) {
        // mContext is the application context, so the request is not tied to any Activity's
        // lifecycle. centerCrop trims the image to the target's shape, and the memory cache is
        // skipped for this load.
        Glide.with(mContext)
                .asBitmap()
                .load(url)
                .centerCrop()
                .skipMemoryCache(true)
                .into(new CustomTarget<Bitmap>() {

                    @Override
                    public void onResourceReady(@NonNull Bitmap resource,
                                                @Nullable Transition<? super Bitmap> transition) {
                        success.accept(resource);
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        super.onLoadFailed(errorDrawable);
                        // The error drawable is dropped, so callers only see a generic exception.
                        failure.accept(new Exception("Failed to load bitmap from URL."));
                    }

                    // There is nothing to release, because the bitmap goes straight to the
                    // consumer and the target does not hold it.
                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {
                    }
                });
    }

    /**
     * Only a missing API handle is reported. The SDK's result is not checked, so a sent request
     * never triggers a callback here.
     */
    private void sendReq(@NonNull SendMessageToWX.Req req, @Nullable ShareCallback callback) {
        if (getApi() != null) {
            getApi().sendReq(req);
            return;
        }

        if (callback != null) {
            callback.onFailed(new Exception("The registerApp() method has not been called."));
        }
    }

    private void shareImageInternal(
            @NonNull ImageObject imageObject,
            @NonNull Bitmap bitmap,
            @Nullable ShareCallback callback) {
        try {
            WXImageObject imgObj;
            // With a file path, the full image is sent by path and the decoded bitmap serves only
            // as the thumbnail source. Otherwise the bitmap itself becomes the image payload.
            if (!TextUtils.isEmpty(imageObject.filePath)) {
                imgObj = new WXImageObject();
                imgObj.setImagePath(imageObject.filePath);
            } else {
                imgObj = new WXImageObject(bitmap);
            }

            WXMediaMessage msg = new WXMediaMessage();
            msg.mediaObject = imgObj;

            // The thumbnail is forced to 150 by 150 whatever the source's aspect ratio.
            Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, THUMB_SIZE, THUMB_SIZE, true);
            // The input bitmap is recycled once it has been scaled, so a caller-supplied
            // ImageObject.bitmap cannot be used after sharing.
            bitmap.recycle();

            msg.thumbData = zoomThumbImage(thumbBmp);

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = buildTransaction("img");
            req.message = msg;
            req.scene = transformScene(imageObject.scene);

            sendReq(req, callback);

        } catch (Throwable e) {
            e.printStackTrace();

            if (callback != null) {
                callback.onFailed(e);
            }
        }
    }

    private void shareMusicInternal(
            @NonNull MusicObject musicObject,
            @Nullable Bitmap bitmap,
            @Nullable ShareCallback callback) {
        try {
            WXMusicObject music = new WXMusicObject();
            // Only one URL of each pair is set. The normal URL wins, the low-band one is used only
            // when the normal one is empty, and if both are empty the field stays unset.
            if (!TextUtils.isEmpty(musicObject.musicUrl)) {
                music.musicUrl = musicObject.musicUrl;
            } else if (!TextUtils.isEmpty(musicObject.musicLowBandUrl)) {
                music.musicLowBandUrl = musicObject.musicLowBandUrl;
            }
            if (!TextUtils.isEmpty(musicObject.musicDataUrl)) {
                music.musicDataUrl = musicObject.musicDataUrl;
            } else if (!TextUtils.isEmpty(musicObject.musicLowBandDataUrl)) {
                music.musicLowBandDataUrl = musicObject.musicLowBandDataUrl;
            }

            WXMediaMessage msg = new WXMediaMessage();
            msg.mediaObject = music;
            msg.title = musicObject.title;
            msg.description = musicObject.description;

            // With a null bitmap the message is sent without thumbData.
            if (bitmap != null) {
                Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, THUMB_SIZE, THUMB_SIZE, true);
                bitmap.recycle();

                msg.thumbData = zoomThumbImage(thumbBmp);
            }

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = buildTransaction("music");
            req.message = msg;
            req.scene = transformScene(musicObject.scene);

            sendReq(req, callback);

        } catch (Throwable e) {
            e.printStackTrace();

            if (callback != null) {
                callback.onFailed(e);
            }
        }
    }

    private void shareVideoInternal(
            @NonNull VideoObject videoObject,
            @Nullable Bitmap bitmap,
            @Nullable ShareCallback callback) {
        try {
            WXVideoObject video = new WXVideoObject();
            if (!TextUtils.isEmpty(videoObject.videoUrl)) {
                video.videoUrl = videoObject.videoUrl;
            } else if (!TextUtils.isEmpty(videoObject.videoLowBandUrl)) {
                video.videoLowBandUrl = videoObject.videoLowBandUrl;
            }

            WXMediaMessage msg = new WXMediaMessage(video);
            msg.title = videoObject.title;
            msg.description = videoObject.description;

            if (bitmap != null) {
                Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, THUMB_SIZE, THUMB_SIZE, true);
                bitmap.recycle();

                msg.thumbData = zoomThumbImage(thumbBmp);
            }

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = buildTransaction("video");
            req.message = msg;
            req.scene = transformScene(videoObject.scene);

            sendReq(req, callback);

        } catch (Throwable e) {
            e.printStackTrace();

            if (callback != null) {
                callback.onFailed(e);
            }
        }
    }

    private void shareWebInternal(
            @NonNull WebObject webObject,
            @Nullable Bitmap bitmap,
            @Nullable ShareCallback callback) {
        try {
            WXWebpageObject webPage = new WXWebpageObject();
            webPage.webpageUrl = webObject.webPageUrl;

            WXMediaMessage msg = new WXMediaMessage(webPage);
            msg.title = webObject.webTitle;
            msg.description = webObject.webDescription;

            if (bitmap != null) {
                // The thumbnail passes through Util.changeColor before scaling. Its bytes then
                // come straight from bmpToByteArray, without the zoomImage step the other types
                // apply.
                Bitmap changedBitmap = Util.changeColor(bitmap);

                Bitmap thumbBmp = Bitmap.createScaledBitmap(
                        changedBitmap, THUMB_SIZE, THUMB_SIZE, true);
                changedBitmap.recycle();

                msg.thumbData = Util.bmpToByteArray(thumbBmp, true);
            }

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = buildTransaction("webpage");
            req.message = msg;
            req.scene = transformScene(webObject.scene);

            sendReq(req, callback);

        } catch (Throwable e) {
            e.printStackTrace();

            if (callback != null) {
                callback.onFailed(e);
            }
        }
    }

    private void shareFileInternal(
            @NonNull FileObject fileObject,
            @Nullable Bitmap bitmap,
            @Nullable ShareCallback callback) {
        try {
            WXFileObject file = new WXFileObject();
            file.fileData = fileObject.fileData;
            file.filePath = fileObject.filePath;

            // The SDK validates the data or path. If the check fails, the callback gets a size
            // message and nothing is sent.
            if (!file.checkArgs()) {
                if (callback != null) {
                    callback.onFailed(new Exception("The length should be greater than 0 " +
                            "and no more than 10M."));
                }
                return;
            }

            WXMediaMessage msg = new WXMediaMessage(file);
            msg.title = fileObject.title;
            msg.description = fileObject.description;

            if (bitmap != null) {
                // The output of changeColor is what gets scaled and then recycled.
                Bitmap changedBitmap = Util.changeColor(bitmap);

                Bitmap thumbBmp = Bitmap.createScaledBitmap(changedBitmap,
                        THUMB_SIZE, THUMB_SIZE,
                        true);
                changedBitmap.recycle();

                msg.thumbData = zoomThumbImage(thumbBmp);
            }

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = buildTransaction("file");
            req.message = msg;
            req.scene = transformScene(fileObject.scene);

            sendReq(req, callback);

        } catch (Throwable e) {
            e.printStackTrace();

            if (callback != null) {
                callback.onFailed(e);
            }
        }
    }

    @NonNull
    private String buildTransaction(@Nullable String type) {
        // Appends the current time in milliseconds to the type, so "img" at 1234 ms gives
        // "img1234". Two requests of the same type get the same tag only if made within the same
        // millisecond.
        return (type == null)
                ? String.valueOf(System.currentTimeMillis())
                : type + System.currentTimeMillis();
    }

    private boolean checkSupportShare(@Nullable ShareCallback callback) {
        if (!isSupportShare()) {
            if (callback != null) {
                callback.onFailed(new Exception("The current device does not support share to WX."));
            }
            return true;
        }
        return false;
    }

    private static byte[] zoomThumbImage(@NonNull Bitmap bitmap) {
        // Passes a fixed 32768.0 to Util.zoomImage, turns the result into bytes, then recycles the
        // scaled input. A failure while recycling is ignored, because the bytes already exist.
        byte[] result = Util.bmpToByteArray(Util.zoomImage(bitmap, 32768.0), true);
        try {
            bitmap.recycle();
        } catch (Throwable e) {
            // Ignore...
        }
        return result;
    }

    private int transformScene(int scene) {
        // Only WXSceneSession is kept. Any other value, including unknown ones, sends the message
        // to the timeline.
        return (scene == SendMessageToWX.Req.WXSceneSession)
                ? SendMessageToWX.Req.WXSceneSession
                : SendMessageToWX.Req.WXSceneTimeline;
    }
}
