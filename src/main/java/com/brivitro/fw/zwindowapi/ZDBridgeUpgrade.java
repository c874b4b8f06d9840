/*
 * Bridges window-API calls to the upgrade framework. registerUpgrade initialises UpgradeManager
 * with an app key and an environment code. update sets user identity and gray rules on the
 * manager, installs a custom UI listener, and starts an upgrade check from the top activity. The
 * listener draws every prompt with the nested UpdateTipDialog. For downloads it pairs a
 * DownloadProgress with an UpgradeProgressView, and refreshProgressUI passes byte counts to the
 * dialog on the UI thread. fileProviderId is set by update and read later by the download and
 * install callbacks, so update must run before a download starts. Both public methods report
 * success to the caller at once, without waiting for the check.
 */
package com.brivitro.fw.zwindowapi;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.brivitro.fDriver.App.LifecycleManager;
import com.brivitro.fDriver.R;
import com.brivitro.fDriver.bridge.DownloadProgress;
import com.brivitro.fDriver.util.HandlerUtil;
import com.brivitro.framework.upgrade.UpgradeManager;
import com.brivitro.framework.upgrade.dialog.UpgradeProgressView;
import com.brivitro.framework.upgrade.entity.UpgradeBean;
import com.brivitro.framework.upgrade.listener.ExecuteCallback;
import com.brivitro.framework.upgrade.listener.OnErrorListener;
import com.brivitro.framework.upgrade.listener.OnProgressUIListener;
import com.brivitro.framework.upgrade.listener.OnShowCustomUIListener;
import com.brivitro.framework.upgrade.listener.ProgressUICallback;
import com.brivitro.framework.upgrade.util.UpgradeUtil;
import com.brivitro.framework.zmas.window.ZMASWindowApiCallBack;
import com.brivitro.framework.zmas.window.request.ZMASWindowRequest;
import com.brivitro.fw.zwindowapi.response.ZWindowResult;

import java.io.File;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class ZDBridgeUpgrade extends BaseZWindowApi {
    private String fileProviderId;
    /**
     * Both progress formatting paths use this to print megabyte values with two decimals.
     */
    private final DecimalFormat DECIMAL_FORMAT = new DecimalFormat("0.00");

    public void registerUpgrade(ZMASWindowRequest<JSONObject> request, ZMASWindowApiCallBack<ZWindowResult<Boolean>> callback) {
        // env2Int maps the codes 0, 1 and 2 to 1, 2 and 3. A missing or non-numeric value makes
        // Integer.parseInt throw before the manager is touched.
        int env = env2Int(request.getParams().getString("env"));
        String appkey = request.getParams().getString("appKey");
        UpgradeManager.getInstance()
                .registerAppKey(appkey)
                .init(request.getContext(),env, false);
        // Success is reported as soon as init returns; no outcome of the registration is checked.
        onSuccess(callback, true);
    }

    public void update(ZMASWindowRequest<JSONObject> request, ZMASWindowApiCallBack<ZWindowResult<Boolean>> callback) {
        if (request.getContext() != null) {
            // Kept in a field because DownloadProgress and UpgradeUtil.showInstallDialog, created
            // or called later from the listener, receive this value.
            fileProviderId = request.getContext().getPackageName() + ".fileProvider";
            String userCode = request.getParams().getString("user_code");
            String userId = request.getParams().getString("userid");
            String site = request.getParams().getString("site");
            // Every parameter other than the excluded keys becomes a gray rule. For example, a
            // request with userid, site and city yields only the city entry.
            Map<String, String> customGrayRule = createCustomGrayRule(request.getParams());
            UpgradeManager upgradeManager = UpgradeManager.getInstance()
                    .setPackName(request.getContext().getPackageName() + ".android")
                    .setUserCode(userCode)
                    .setUserId(userId)
                    .setSite(site)
                    .setOnShowCustomUIListener(new OnShowCustomUIListener() {

                        @Override
                        public boolean onShowUpgrade(Activity context, String version, String content, boolean canUpdate, ExecuteCallback executeCancel, ExecuteCallback executeOk) {
                            // canUpdate is passed as the dialog's must-upgrade flag. When it is
                            // true the cancel label below is empty, so only the upgrade button is
                            // shown.
                            UpdateTipDialog upCktpDialog = new UpdateTipDialog(context, canUpdate);
                            upCktpDialog.setUpgardeCancleCallback(executeCancel);
                            upCktpDialog.setUpgardeOKCallback(executeOk);
                            // The constructor already blocks the back key; this value also keeps
                            // outside taps from closing the prompt once show applies it.
                            upCktpDialog.setCanceledOutside(false);
                            upCktpDialog.setTitle("发现版本" + version);
                            upCktpDialog.setUpContent(content);
                            // An empty cancel text makes show hide the negative button, leaving
                            // executeOk as the only action.
                            upCktpDialog.setCancelBtnText(canUpdate ? "" : "暂不升级");
                            upCktpDialog.setUpdateBtnText("立即升级");
                            upCktpDialog.show();
                            return true;
                        }

                        @Override
                        public boolean onShowInstall(Activity context, String version, String content, boolean canUpdate, ExecuteCallback executeCancel, ExecuteCallback executeOk) {
                            UpdateTipDialog upCktpDialog = new UpdateTipDialog(context, canUpdate);

                            upCktpDialog.setUpgardeCancleCallback(executeCancel);
                            upCktpDialog.setUpgardeOKCallback(executeOk);
                            upCktpDialog.setCanceledOutside(false);
                            // Unlike the upgrade prompt, the install title comes from a string
                            // resource formatted with the version.
                            upCktpDialog.setTitle(String.format(context.getString(R.string.find_new_version), version));
                            upCktpDialog.setUpContent(content);
                            upCktpDialog.setCancelBtnText(canUpdate ? "" : "取消");
                            upCktpDialog.setUpdateBtnText("安装");
                            upCktpDialog.show();
                            return true;

                        }

                        @Override
                        public ProgressUICallback onShowDownload(Activity context, String version, boolean canUpdate, ExecuteCallback executeOk) {
                            UpgradeProgressView upgradeProgressView = new UpgradeProgressView(context);
                            ViewGroup.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                                    FrameLayout.LayoutParams.WRAP_CONTENT);
                            upgradeProgressView.setLayoutParams(layoutParams);
                            final UpgradeBean upgradeBean = new UpgradeBean();
                            // The canUpdate flag is stored as must-update. A true value later
                            // leads to the install dialog, while false only dismisses the progress
                            // dialog.
                            upgradeBean.setMustUpdate(canUpdate);
                            upgradeBean.setVersion(version);
                            UpdateTipDialog upCktpDialog = new UpdateTipDialog(context, canUpdate);
                            // The file provider id from update is handed to the downloader here,
                            // so it must already be set.
                            DownloadProgress downloadProgress = new DownloadProgress(context, fileProviderId);

                            // This callback is returned to the upgrade framework.
                            // refreshProgressUI also uses it as the preferred target for download
                            // events.
                            ProgressUICallback progressUICallback = new ProgressUICallback() {
                                @Override
                                public void onProgress(int progress, long currentLength, long totalLength) {
                                    // Bytes are divided by 1048576. For example, 1572864 of
                                    // 10485760 bytes gives the text 1.50M/10.00M.
                                    String currentStr = DECIMAL_FORMAT.format(currentLength / (1024 * 1024f)) + "M";
                                    String totalStr = DECIMAL_FORMAT.format(totalLength / (1024 * 1024f)) + "M";
                                    String text = currentStr + "/" + totalStr;
                                    upgradeProgressView.setProgress(progress, text);
                                }

                                @Override
                                public void onComplete(File file) {
                                    if (upgradeBean != null) {
                                        HandlerUtil.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                // A must-update download goes to the install dialog
                                                // with the file's absolute path; otherwise the
                                                // progress dialog is simply closed.
                                                if (upgradeBean.isMustUpdate()) {
                                                    UpgradeUtil.showInstallDialog(context, upgradeBean, file.getAbsolutePath(), fileProviderId, UpgradeManager.getInstance().getOnErrorListener());
                                                } else {
                                                    dismissDownloadProgressDialog(upCktpDialog);
                                                }
                                            }
                                        });
                                    }
                                }

                                @Override
                                public void onFailure(String msg) {
                                    HandlerUtil.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // The retry message goes to the framework's error
                                            // listener when one is set, otherwise to a toast, and
                                            // then the dialog closes.
                                            dispatchMessage(context, context.getString(R.string.try_again));
                                            dismissDownloadProgressDialog(upCktpDialog);
                                        }
                                    });

                                }
                            };

                            // This only attaches the listener to downloadProgress; nothing here
                            // starts the download itself.
                            refreshProgressUI(upCktpDialog, context, upgradeBean, downloadProgress, upgradeProgressView, progressUICallback);

                            // No cancel callback is set: the download dialog offers at most one
                            // button, and that button runs executeOk.
                            upCktpDialog.setUpgardeCancleCallback(null);
                            upCktpDialog.setUpgardeOKCallback(executeOk);
                            upCktpDialog.setCanceledOutside(false);
                            upCktpDialog.setTitle(String.format(context.getString(R.string.downloading), version));
                            upCktpDialog.setCancelBtnText("");
                            // When canUpdate is false, the positive button shows the
                            // cancel-download label bound to executeOk. When it is true, both
                            // labels are empty and show hides the whole button row.
                            upCktpDialog.setUpdateBtnText(!canUpdate ? context.getString(R.string.cancel_download) : "");
                            // The progress view takes the place of the default content area when
                            // show runs.
                            upCktpDialog.setCustomContentView(upgradeProgressView);
                            upCktpDialog.show();
                            return progressUICallback;
                        }

                        @Override
                        public boolean onShowMustUpdateFor4G(Activity context, String version, String content, boolean canDelay, long delayTime, ExecuteCallback executeCancel, ExecuteCallback executeOk) {
                            // Returns false and shows nothing for this case, unlike the other
                            // prompts, which show a dialog and return true.
                            return false;
                        }
                    });

            // Gray rules are added after the listener is set, so they are in place when
            // checkUpgrade runs.
            for (String key : customGrayRule.keySet()) {
                upgradeManager.addGrayRule(key, customGrayRule.get(key));
            }
            // The check runs against whatever activity LifecycleManager reports on top, not the
            // request's context.
            upgradeManager.checkUpgrade(LifecycleManager.getManager().getTopActivity(), true, false);

        }
        // Reached even when the context is null and no check was started, so success only means
        // the call was accepted.
        onSuccess(callback, true);
    }

    /**
     * Forwards DownloadProgress events to the UI thread. progressUICallback is preferred; when it
     * is null, the code updates the view or dismisses the dialog directly.
     */
    private void refreshProgressUI(Dialog upgradeDialog, Activity context, UpgradeBean upgradeBean, DownloadProgress downloadProgress, UpgradeProgressView upgradeProgressView, ProgressUICallback progressUICallback) {
        downloadProgress.setOnProgressUIListener(new OnProgressUIListener() {
            @Override
            public void onUpdateProgress(int progress, long currentLength, long totalLength) {
                // Only mid-download updates pass: both lengths must be positive and progress must
                // be within 0 to 99. A value of 100 is dropped, and completion arrives through
                // onFinished instead.
                if (totalLength > 0 && currentLength > 0 && progress >= 0 && progress < 100) {
                    HandlerUtil.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (progressUICallback != null) {
                                progressUICallback.onProgress(progress, currentLength, totalLength);
                            } else if (upgradeProgressView != null) {
                                float currentLengthF = currentLength / (1024 * 1024f);
                                float totalLengthF = totalLength / (1024 * 1024f);
                                String currentStr = DECIMAL_FORMAT.format(currentLengthF) + "M";
                                String totalStr = DECIMAL_FORMAT.format(totalLengthF) + "M";
                                String text = currentStr + "/" + totalStr;
                                upgradeProgressView.setProgress(progress, text);
                            }
                        }
                    });
                }
            }

            @Override
            public void onFinished(File downloadFile) {
                if (upgradeBean != null) {
                    HandlerUtil.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Must-update downloads open the install dialog here directly.
                            // Otherwise onComplete runs, which repeats the same check and
                            // dismisses the dialog.
                            if (upgradeBean.isMustUpdate()) {
                                UpgradeUtil.showInstallDialog(context, upgradeBean, downloadFile.getAbsolutePath(), fileProviderId, UpgradeManager.getInstance().getOnErrorListener());
                            } else {
                                if (progressUICallback != null) {
                                    progressUICallback.onComplete(downloadFile);
                                } else {
                                    dismissDownloadProgressDialog(upgradeDialog);
                                }
                            }
                        }
                    });
                }
            }

            @Override
            public void onUpgradeFailure(OnErrorListener onErrorListener, String message) {
                HandlerUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The retry message is dispatched before delegating;
                        // progressUICallback.onFailure also dispatches it and then dismisses the
                        // dialog.
                        dispatchMessage(context, context.getString(R.string.try_again));
                        if (progressUICallback != null) {
                            progressUICallback.onFailure(message);
                        } else {
                            dismissDownloadProgressDialog(upgradeDialog);
                        }
                    }
                });
            }
        });
    }
    /**
     * When a listener is registered, it receives error code 4 with the message; without one, the
     * message is shown as a toast.
     */
    private void dispatchMessage(Context context, String msg) {
        if (UpgradeManager.getInstance().getOnErrorListener() != null) {
            UpgradeManager.getInstance().getOnErrorListener().onError(4, msg);
        } else {
            UpgradeUtil.toast(context, msg);
        }
    }
    /**
     * Accepts null so the callbacks can call it without checking first.
     */
    private void dismissDownloadProgressDialog(Dialog upCktpDialog) {
        if (upCktpDialog != null) {
            upCktpDialog.dismiss();
        }
    }
    /**
     * Any number other than 0, 1 or 2 maps to -1. parseInt throws NumberFormatException on null or
     * non-numeric text.
     */
    private int env2Int(String env) {
        int anInt = Integer.parseInt(env);
        int aTest = -1;
        if (anInt == 0) {
            aTest = 1;
        } else if (anInt == 1) {
            aTest = 2;
        } else if (anInt == 2) {
            aTest = 3;
        }

        return aTest;

    }

    /**
     * Copies every parameter except the two bridge routing keys and the three identity keys that
     * update passes through dedicated setters. Values are read with getString.
     */
    private Map<String, String> createCustomGrayRule(JSONObject params) {
        Set<String> keys = params.keySet();
        Iterator<String> iterator = keys.iterator();
        Map<String, String> rule = new HashMap<>();
        while (iterator.hasNext()) {
            String key = iterator.next();
            String value = params.getString(key);
            if (TextUtils.equals("ZTPFlutterBridgeMethod", key)
                    || TextUtils.equals("ZTPFlutterBridgeClass", key)
                    || TextUtils.equals("user_code", key)
                    || TextUtils.equals("userid", key)
                    || TextUtils.equals("site", key)) {
                continue;
            }
            rule.put(key, value);
        }
        return rule;

    }

    /**
     * Custom upgrade prompt. The setters only record texts, callbacks and an optional custom view;
     * show applies them to the inflated layout and then sizes the window.
     */
    private static class UpdateTipDialog extends Dialog {
        private View contentView;
        private Button negative;
        private Button positive;
        private TextView title;
        private String titleText;    // 标题
        private String contentText;  // 更新日志

        private FrameLayout contentContainer;

        private LinearLayout topContainer;

        private LinearLayout buttonContainer;
        private String cancelBtnText;  // 取消按钮标题
        private String updateBtnText;  // 升级按钮标题
        private ExecuteCallback upgardeCancleCallback;
        private ExecuteCallback upgardeOKCallback;
        private TextView content;
        private boolean isMustUpgrade;
        /**
         * Starts at the minimum and switches once to maxWidthScale when the content reaches the
         * height limit.
         */
        private float widthScale = 0.624f; // 宽度百分比
        private static final float maxWidthScale = 0.829f; // 宽度百分比
        private static final float minWidthScale = 0.624f; // 宽度百分比
        private static final float maxHeightScale = 0.574f; // 高度百分比
        /**
         * Applied only in peekSize during show, so setCanceledOutside must be called before show.
         */
        private boolean mCanceledOnTouchOutside = true;

        public UpdateTipDialog(Activity context, boolean isMustUpgrade) {
            super(context);
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            this.isMustUpgrade = isMustUpgrade;
            // The back key cannot close the dialog; only the buttons dismiss it.
            setCancelable(false);
            rootView = LayoutInflater.from(context).inflate(R.layout.ztp_upgrade_dialog_layout, null);
            setContentView(rootView);
            topContainer = rootView.findViewById(R.id.ll_top_container);
            contentContainer = rootView.findViewById(R.id.dialog_content_view);
            buttonContainer = rootView.findViewById(R.id.ll_button_container);
        }

        public void setUpgardeCancleCallback(ExecuteCallback executeCancel) {
            this.upgardeCancleCallback = executeCancel;
        }

        public void setUpgardeOKCallback(ExecuteCallback executeOk) {
            this.upgardeOKCallback = executeOk;
        }

        public void setTitle(String title) {
            this.titleText = title;
        }

        public void setUpContent(String content) {
            this.contentText = content;
        }

        public void setCancelBtnText(String cancelText) {
            this.cancelBtnText = cancelText;
        }

        public void setUpdateBtnText(String updateText) {
            this.updateBtnText = updateText;
        }

        @Override
        public void show() {
            super.show();
            // A custom view replaces the container's children on each show, so showing the dialog
            // again does not add a duplicate.
            if (contentView != null) {
                contentContainer.removeAllViews();
                contentContainer.addView(contentView);

            }
            // 设置布局
            negative = findViewById(R.id.dialog_negative);
            positive = findViewById(R.id.dialog_positive);
            title = findViewById(R.id.dialog_title);
            content = findViewById(R.id.dialog_content);
            // The content text view may be absent from the layout. When present, it scrolls long
            // changelog text.
            if (content != null) {
                content.setMovementMethod(ScrollingMovementMethod.getInstance());
                content.setText(contentText);
            }
            negative.setVisibility(View.VISIBLE);
            // A null or empty cancel text hides the negative button.
            if (TextUtils.isEmpty(cancelBtnText)) {
                negative.setVisibility(View.GONE);
            } else {
                negative.setVisibility(View.VISIBLE);
            }
            negative.setText(cancelBtnText);

            title.setText(titleText);

            // Each button dismisses the dialog before running its callback; a null callback just
            // closes the dialog.
            negative.setOnClickListener(v -> {
                dismiss();
                executeZgpAction(upgardeCancleCallback);
            });

            positive.setText(updateBtnText);
            positive.setOnClickListener(v -> {
                dismiss();
                executeZgpAction(upgardeOKCallback);
            });

            // When only one label has text, that button alone gets the selector background.
            if (!TextUtils.isEmpty(cancelBtnText) && TextUtils.isEmpty(updateBtnText)) {
                negative.setBackgroundResource(R.drawable.ztp_upgrade_selector_btn_bg);
            }
            if (TextUtils.isEmpty(cancelBtnText) && !TextUtils.isEmpty(updateBtnText)) {
                positive.setBackgroundResource(R.drawable.ztp_upgrade_selector_btn_bg);
            }
            // With no label text at all, the button row is hidden and the top container uses the
            // full dialog background instead of the top-only one.
            if (TextUtils.isEmpty(cancelBtnText) && TextUtils.isEmpty(updateBtnText)) {
                buttonContainer.setVisibility(View.GONE);
                topContainer.setBackgroundResource(R.drawable.ztp_upgrade_dialog_bg);
            } else {
                buttonContainer.setVisibility(View.VISIBLE);
                topContainer.setBackgroundResource(R.drawable.ztp_upgrade_dialog_top_bg);
            }
            peekSize();
        }

        //设置dialog的宽为屏幕的百分比, 高度自适应并限制最大值
        private void peekSize() {
            //获取dialog所在的窗体
            Window dialogWindow = getWindow();
            if (dialogWindow != null) {
                Point outSize = new Point();
                dialogWindow.getWindowManager().getDefaultDisplay().getSize(outSize);
                WindowManager.LayoutParams lp = dialogWindow.getAttributes();
                // Width is a share of the screen width: 1080 px times 0.624 gives 673 px. The
                // height cap uses 0.574 of the screen height: 2340 px gives 1343 px.
                lp.width = (int) (outSize.x * widthScale);
                setDialogMaxHeight((int) (outSize.y * maxHeightScale));
                lp.dimAmount = 0.5f;  //设置dialog 背景透明度 范围 0-1f
                dialogWindow.setAttributes(lp);
                dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
            // Applies the value stored by setCanceledOutside, which defaults to true.
            setCanceledOnTouchOutside(mCanceledOnTouchOutside);
        }

        /**
         * Measures after layout by posting to rootView and caps the height at maxHeight. When the
         * content reaches the cap, it widens to maxWidthScale and re-runs peekSize; the inequality
         * check stops any second widening.
         */
        private void setDialogMaxHeight(final int maxHeight) {
            if (rootView != null) {
                rootView.post(new Runnable() {
                    @Override
                    public void run() {
                        int height = rootView.getHeight();
                        ViewGroup.LayoutParams layoutParams = rootView.getLayoutParams();
                        layoutParams.height = Math.min(height, maxHeight);
                        rootView.setLayoutParams(layoutParams);
                        if (height >= maxHeight) {
                            if (widthScale != maxWidthScale) {
                                widthScale = maxWidthScale;
                                peekSize();
                            }
                        }
                    }
                });
            }
        }

        /**
         * Root of the inflated layout, assigned in the constructor; setDialogMaxHeight reads its
         * measured height.
         */
        private View rootView;

        /**
         * Exceptions thrown by a callback are caught and printed, so they do not propagate out of
         * the click handler.
         */
        private void executeZgpAction(ExecuteCallback dialogExe) {
            if (dialogExe != null) {
                try {
                    dialogExe.execute();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Only stored here; peekSize applies it during show.
         */
        public void setCanceledOutside(boolean isCanceled) {
            mCanceledOnTouchOutside = isCanceled;
        }

        /**
         * Only stored here; show places it in the content container.
         */
        public void setCustomContentView(View contentView) {
            this.contentView = contentView;
        }

    }
}
