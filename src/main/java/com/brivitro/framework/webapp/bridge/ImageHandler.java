/*
 * Shows a bottom-sheet menu for an image on the web page with share, preview and save items, plus
 * a QR preview item when the visible page holds a readable QR code. Opening the menu captures the
 * web view, or the window's decor view, on the calling thread and decodes it on WebWorkThread. The
 * result comes back through runOnUiThread into the shared qrCode field, and the QR item appears
 * only once both that result and the dialog's views exist. Sharing merges listener-supplied
 * channels with built-in ones enabled in config, and saving loads the bitmap with Glide and writes
 * a JPEG into the public DCIM folder.
 */
package com.brivitro.framework.webapp.bridge;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.brivitro.framework.share.ImageObject;
import com.brivitro.framework.webapp.R;
import com.brivitro.framework.webapp.WebActivity;
import com.brivitro.framework.webapp.api._ZWebApp;
import com.brivitro.framework.webapp.config.share.WebAppShareConfig;
import com.brivitro.framework.webapp.image.WebAppImageListener;
import com.brivitro.framework.webapp.log.WebLog;
import com.brivitro.framework.webapp.share.IShareMenu;
import com.brivitro.framework.webapp.share.SharePanel;
import com.brivitro.framework.webapp.share.data.SharePanelAction;
import com.brivitro.framework.webapp.share.util.ShareChannelUtil;
import com.brivitro.framework.webapp.thread.WebWorkThread;
import com.brivitro.framework.webapp.util.QRCodeDecoder;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ImageHandler {

    /**
     * Host activity, used as the context for dialogs, Glide and toasts, and for hops onto the UI
     * thread.
     */
    protected WebActivity activity;

    /**
     * Divider and QR menu item of the open dialog. Both are null while no dialog is showing, which
     * turns a late QR result into a no-op.
     */
    private View v_line_3;

    private TextView txt_image_preview_qr;

    /**
     * Text decoded from the page capture for the current dialog; while it is null or empty, the QR
     * item stays hidden.
     */
    private String qrCode;

    public ImageHandler(WebActivity activity) {
        this.activity = activity;
    }

    /**
     * Runs both before a new dialog is built and when one is dismissed, so a QR result or view
     * from an earlier menu never carries into the next one.
     */
    private void resetViewState() {
        qrCode = null;
        v_line_3 = null;
        txt_image_preview_qr = null;
    }

    public void show(final String imageUrl) {
        WebLog.d("ImageHandler >>>>> show called and url is " + imageUrl);
        resetViewState();
        // The capture happens here, before the sheet is shown, so the screenshot holds the page
        // and not the menu; decoding goes on in the background while the dialog opens.
        decodeQRCode(activity);
        BottomSheetDialog dialog = new BottomSheetDialog(activity);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.dialog_image_handler);
        dialog.findViewById(R.id.txt_image_share).setOnClickListener(v -> {
            dialog.dismiss();
            doShareImage(imageUrl);
        });
        dialog.findViewById(R.id.txt_image_preview).setOnClickListener(v -> {
            dialog.dismiss();
            // The preview and QR actions do nothing when no image listener is registered.
            if (_ZWebApp.Companion.getSInstances().getWebImageListener() != null) {
                _ZWebApp.Companion.getSInstances().getWebImageListener().onPreView(activity, imageUrl);
            }
        });
        dialog.findViewById(R.id.txt_image_save).setOnClickListener(v -> {
            dialog.dismiss();
            doSaveImage(imageUrl);
        });
        dialog.findViewById(R.id.txt_image_cancel).setOnClickListener(v -> dialog.dismiss());
        // Clearing state on dismiss also drops the view references, so a decode result arriving
        // later cannot touch the dismissed dialog.
        dialog.setOnDismissListener(dialog1 -> resetViewState());
        // 预览二维码的菜单默认不显示
        v_line_3 = dialog.findViewById(R.id.v_line_3);
        txt_image_preview_qr = dialog.findViewById(R.id.txt_image_preview_qr);
        txt_image_preview_qr.setOnClickListener(v -> {
            dialog.dismiss();
            if (_ZWebApp.Companion.getSInstances().getWebImageListener() != null) {
                _ZWebApp.Companion.getSInstances().getWebImageListener().onQrCode(activity, qrCode);
            }
        });
        // Called here as well as from the decode callback, so the item shows whichever of the two,
        // views or result, becomes available last.
        showPreviewQRCodeItem();
        dialog.show();
    }


    /**
     * 分享图片
     *
     * @param imageUrl 网络图片链接
     */
    private void doShareImage(final String imageUrl) {
        WebAppImageListener webAppImageListener = _ZWebApp.Companion.getSInstances().getWebImageListener();
        // The listener is asked first, so its actions come before the built-in ones. An addMenu
        // call with a position inserts into the list as it stands at that moment, before the
        // built-ins are appended.
        List<SharePanelAction> actions = new ArrayList<>();
        if (webAppImageListener != null) {
            webAppImageListener.onSharePanel(activity, new IShareMenu() {
                @Override
                public void addMenu(SharePanelAction action) {
                    actions.add(action);
                }

                @Override
                public void addMenu(int position, SharePanelAction action) {
                    actions.add(position, action);
                }
            });
        }
        // Each built-in channel is added only when WebAppShareConfig enables it, and its id is the
        // key matched in the click switch below.
        if (WebAppShareConfig.INSTANCE.wechat()) {
            actions.add(new SharePanelAction("wechat", activity.getString(R.string.zmas_webapp_share_wechat), R.mipmap.icon_web_share_wechat));
        }
        if (WebAppShareConfig.INSTANCE.wechatTimeline()) {
            actions.add(new SharePanelAction("moments", activity.getString(R.string.zmas_webapp_share_moments), R.mipmap.icon_web_share_moment));
        }
        if (WebAppShareConfig.INSTANCE.dingDing()) {
            actions.add(new SharePanelAction("dingding", activity.getString(R.string.zmas_webapp_share_dingding), R.mipmap.icon_web_share_dingding));
        }
        SharePanel.Companion.create(activity)
                .title(activity.getString(R.string.zmas_webapp_share_image_title))
                .setAction(actions)
                .setOnActionClickListener(shareChannel -> {
                    // The three built-in ids go to ShareChannelUtil with an ImageObject that holds
                    // only the URL. Any other id, including ones the listener added, goes to the
                    // listener's onShare, and is ignored when no listener exists.
                    switch (shareChannel) {
                        case "wechat":
                            ShareChannelUtil.INSTANCE.shareWechat(activity, buildImageObject(imageUrl));
                            break;
                        case "moments":
                            ShareChannelUtil.INSTANCE.shareWechatTimeline(activity, buildImageObject(imageUrl));
                            break;
                        case "dingding":
                            ShareChannelUtil.INSTANCE.shareDing(activity, buildImageObject(imageUrl));
                            break;
                        default:
                            if (webAppImageListener != null) {
                                webAppImageListener.onShare(activity, shareChannel, imageUrl);
                            }
                            break;
                    }
                }).show();
    }

    /**
     * 构建分享图片对象
     *
     * @param imageUrl 网络图片链接
     */
    private ImageObject buildImageObject(String imageUrl) {
        ImageObject imageObject = new ImageObject();
        imageObject.url = imageUrl;
        return imageObject;
    }

    /**
     * 保存图片
     *
     * @param imageUrl 网络图片链接
     */
    private void doSaveImage(final String imageUrl) {
        try {
            // The catch only covers errors thrown while setting up the Glide request; the bitmap
            // itself arrives later in onResourceReady.
            Glide.with(activity).asBitmap().load(imageUrl).into(new CustomTarget<Bitmap>() {
                @Override
                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                    if (resource != null) {
                        // The file name is the current local time as 14 digits, year through
                        // seconds, plus ".jpg", so two saves within the same second get the same
                        // name.
                        save2Album(resource, new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault()).format(new Date()) + ".jpg");
                    } else {
                        activity.toast(R.string.save_image_failed);
                    }
                }

                @Override
                public void onLoadCleared(@Nullable Drawable placeholder) {
                }
            });
        } catch (final Exception e) {
            activity.toast(R.string.save_image_failed);
            e.printStackTrace();
        }
    }

    /**
     * 保存图片到相册
     *
     * @param fileName 图片名称
     */
    private void save2Album(Bitmap bitmap, String fileName) {
        FileOutputStream fos = null;
        try {
            File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), fileName);
            fos = new FileOutputStream(file);
            // Writes a JPEG at quality 80 into the public DCIM directory.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
            fos.flush();
            fos.close();
            // The media scan broadcast makes the new file show up in the gallery; the broadcast
            // and the success toast run on the UI thread.
            activity.runOnUiThread(() -> {
                // 保存成功之后更新系统相册
                activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
                activity.toast(R.string.save_album);
            });
        } catch (Throwable e) {
            activity.toast(R.string.save_image_failed);
            e.printStackTrace();
        } finally {
            // Closes the stream when an error stopped the write before the close above.
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 解析二维码
     *
     * @param activity 上下文环境
     */
    private void decodeQRCode(final WebActivity activity) {
        final Bitmap bitmap = captureScreen(activity);
        if (bitmap == null) {
            WebLog.e("ImageHandler >>>>> captureScreen return null");
            return;
        }
        // QR decoding runs off the UI thread, and the result is posted back because
        // showPreviewQRCodeItem changes view visibility.
        WebWorkThread.getInstance().run(() -> {
            final String result = QRCodeDecoder.syncDecodeQRCode(bitmap);
            WebLog.d("ImageHandler >>>>> decodeQRCode called and result is " + result);
            activity.runOnUiThread(() -> {
                qrCode = result;
                showPreviewQRCodeItem();
            });
        });
    }

    /**
     * 截取当前页面的图片
     *
     * @param activity 上下文环境
     */
    private Bitmap captureScreen(WebActivity activity) {
        try {
            // Prefers the web view and falls back to the window's decor view when there is none;
            // any error gives null, and the QR item then stays hidden.
            View captureView = activity.getWebView();
            if (captureView == null) {
                captureView = activity.getWindow().getDecorView();
            }
            return captureView(captureView);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 截取指定的 View 的图片
     *
     * @param view 待截取的 View
     */
    private Bitmap captureView(View view) {
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        // The bitmap covers the view's measured width and height, starting at the top-left corner
        // of its drawing cache; the cache is switched off and destroyed afterwards.
        Bitmap bitmap = Bitmap.createBitmap(view.getDrawingCache(), 0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        view.setDrawingCacheEnabled(false);
        view.destroyDrawingCache();
        return bitmap;
    }

    private void showPreviewQRCodeItem() {
        // Needs a non-empty decoded text and both dialog views; otherwise the item keeps its
        // default hidden state.
        if (TextUtils.isEmpty(qrCode)) {
            return;
        }
        if (v_line_3 != null && txt_image_preview_qr != null) {
            v_line_3.setVisibility(View.VISIBLE);
            txt_image_preview_qr.setVisibility(View.VISIBLE);
        }
    }

}
