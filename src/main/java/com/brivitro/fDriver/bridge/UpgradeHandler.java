/*
 * Bridges Flutter method-channel calls to the in-app upgrade library, with all of its prompts
 * drawn in a custom dialog. onMethodCall routes "setupEnv" to library setup and "upgrade" to a
 * check that registers an OnShowCustomUIListener. Each listener callback fills an UpdateTipDialog
 * through its setters and then calls show(). Download progress reaches the same dialog through two
 * paths: the ProgressUICallback returned to the library and a DownloadProgress listener set in
 * refreshProgressUI. Static fields set in upgrade() hold the file-provider id and a main-thread
 * Handler, and every UI change from download callbacks is posted through that Handler.
 */
package com.brivitro.fDriver.bridge;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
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

import com.brivitro.fDriver.FLog;
import com.brivitro.fDriver.R;
import com.brivitro.framework.upgrade.UpgradeManager;
import com.brivitro.framework.upgrade.dialog.UpgradeProgressView;
import com.brivitro.framework.upgrade.entity.UpgradeBean;
import com.brivitro.framework.upgrade.listener.ExecuteCallback;
import com.brivitro.framework.upgrade.listener.OnErrorListener;
import com.brivitro.framework.upgrade.listener.OnProgressUIListener;
import com.brivitro.framework.upgrade.listener.OnShowCustomUIListener;
import com.brivitro.framework.upgrade.listener.ProgressUICallback;
import com.brivitro.framework.upgrade.util.UpgradeUtil;

import io.flutter.plugin.common.MethodChannel;

import java.io.File;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

/**
 * A single instance created eagerly, with a private constructor, so every caller goes through
 * getInstance() and shares the static state below.
 */
public class UpgradeHandler {
    /**
     * Package name plus ".fileProvider", set on each upgrade() call before the listener is
     * registered, and passed to the install dialog and to DownloadProgress.
     */
    private static String fileProviderId;
    /**
     * Main-looper Handler created in upgrade(); download callbacks post their view and dialog
     * updates through it so that views are touched only on the main thread.
     */
    private static Handler mH;

    private static final UpgradeHandler instance = new UpgradeHandler();
    /**
     * Formats byte counts that are already divided down to megabytes with two decimals, e.g.
     * 5242880 bytes becomes "5.00".
     */
    private static final DecimalFormat DECIMAL_FORMAT = new DecimalFormat("0.00");

    private UpgradeHandler() {
    }

    public static UpgradeHandler getInstance() {
        return instance;
    }

    /**
     * Entry point from the Flutter channel; the activity is passed straight through and may be
     * null, which the two targets handle themselves.
     */
    public void onMethodCall(Activity activity, String method, Map<String, String> params, MethodChannel.Result result) {
        FLog.d("UpgradeHandler onMethodCall method = " + method, params);

        switch (method) {
            case "setupEnv":
                setupEnv(activity, params, result);
                break;
            case "upgrade":
                upgrade(activity, params, result);
                break;
            // Any other method name is reported back to Flutter as not implemented instead of
            // failing silently.
            default:
                result.notImplemented();
                break;
        }
    }

    /**
     * Registers the app key and initialises UpgradeManager for the mapped environment; with a null
     * context nothing is set up, yet success(true) is still returned.
     */
    public void setupEnv(Context context, Map<String, String> params, MethodChannel.Result result) {
        FLog.d("UpgradeHandler, setupEnv called and context=" + context + " params=" + params);
        if (context != null) {
            // A missing or non-numeric "env" makes Integer.parseInt throw NumberFormatException,
            // so result.success is never reached.
            final int env = env2Int(params.get("env"));
            final String appKey = params.get("appKey");
            UpgradeManager.getInstance().registerAppKey(appKey).init(context, env, false);
        }
        result.success(true);
    }

    /**
     * Configures UpgradeManager with user identity, gray rules and custom UI, then starts a check;
     * result.success(true) is sent right after checkUpgrade returns, not when any dialog finishes,
     * and is also sent when activity is null.
     */
    public void upgrade(Activity activity, Map<String, String> params, MethodChannel.Result result) {
        if (activity != null) {
            // These statics are written before checkUpgrade so any callback fired by the check
            // finds both values set; a later call overwrites them for all dialogs.
            fileProviderId = activity.getPackageName() + ".fileProvider";
            mH = new Handler(Looper.getMainLooper());

            String userCode = params.get("user_code");
            String userId = params.get("userid");
            String site = params.get("site");
            // Every channel parameter except routing and identity keys becomes a gray rule, added
            // to the manager in the loop below.
            Map<String, String> grayRules = createCustomGrayRule(params);

            // The library package name is the app package with ".android" appended, e.g.
            // "com.example.app" becomes "com.example.app.android".
            UpgradeManager manager = UpgradeManager.getInstance()
                    .setPackName(activity.getPackageName() + ".android")
                    .setUserCode(userCode)
                    .setUserId(userId)
                    .setSite(site)
                    .setOnShowCustomUIListener(new OnShowCustomUIListener() {
                        // Upgrade prompt: the title is "发现版本" plus the version, and the library's
                        // cancel and OK callbacks are wired to the negative and positive buttons.
                        @Override
                        public boolean onShowUpgrade(final Activity activity, final String version, final String content, final boolean mustUpdate,
                                                     ExecuteCallback upgardeCancleCallback, ExecuteCallback upgardeOKCallback) {
                            final UpdateTipDialog dialog = new UpdateTipDialog(activity, mustUpdate);
                            dialog.setUpgardeCancleCallback(upgardeCancleCallback);
                            dialog.setUpgardeOKCallback(upgardeOKCallback);
                            dialog.setCanceledOutside(false);
                            dialog.setTitle("发现版本" + version);
                            dialog.setUpContent(content);
                            // An empty cancel text hides the negative button in show(), so a
                            // forced update leaves only "立即升级".
                            dialog.setCancelBtnText(mustUpdate ? "" : "暂不升级");
                            dialog.setUpdateBtnText("立即升级");
                            dialog.show();
                            return true;
                        }

                        // Install prompt built the same way as the upgrade prompt, with its title
                        // taken from a string resource formatted with the version.
                        @Override
                        public boolean onShowInstall(final Activity activity, final String version, final String content, final boolean mustUpdate,
                                                     ExecuteCallback upgardeCancleCallback, ExecuteCallback upgardeOKCallback) {
                            final UpdateTipDialog dialog = new UpdateTipDialog(activity, mustUpdate);
                            dialog.setUpgardeCancleCallback(upgardeCancleCallback);
                            dialog.setUpgardeOKCallback(upgardeOKCallback);
                            dialog.setCanceledOutside(false);
                            dialog.setTitle(String.format(activity.getString(R.string.find_new_version), version));
                            dialog.setUpContent(content);
                            // As above, forced updates get an empty cancel text, which removes the
                            // "取消" button.
                            dialog.setCancelBtnText(mustUpdate ? "" : "取消");
                            dialog.setUpdateBtnText("安装");
                            dialog.show();
                            return true;
                        }

                        // Shows a dialog whose content is a progress view, and returns the
                        // callback that the library uses to report download progress, completion
                        // and failure.
                        @Override
                        public ProgressUICallback onShowDownload(Activity activity, final String version, final boolean mustUpdate, ExecuteCallback upgardeOKCallback) {
                            final UpgradeProgressView progressView = new UpgradeProgressView(activity);
                            progressView.setLayoutParams(new FrameLayout.LayoutParams(-1, -2));
                            // A local bean holding only mustUpdate and version; it is all the
                            // completion handlers read when choosing between the install dialog
                            // and dismissal.
                            UpgradeBean upgradeBean = new UpgradeBean();
                            upgradeBean.setMustUpdate(mustUpdate);
                            upgradeBean.setVersion(version);
                            final UpdateTipDialog dialog = new UpdateTipDialog(activity, mustUpdate);
                            // DownloadProgress receives the same listener logic through
                            // refreshProgressUI, so progress can reach the view either from the
                            // library or from this object.
                            DownloadProgress progress = new DownloadProgress(activity, UpgradeHandler.fileProviderId);
                            ProgressUICallback progressUICallback = new ProgressUICallback() {
                                @Override
                                public void onProgress(int progress, long currentLength, long total) {
                                    // Byte counts become megabytes: 5242880 of 10485760 bytes
                                    // yields the label "5.00M/10.00M".
                                    String currentLengthAmount = DECIMAL_FORMAT.format((float) currentLength / (1024 * 1024)) + "M";
                                    String totalAmount = DECIMAL_FORMAT.format((float) total / (1024 * 1024)) + "M";
                                    String text = currentLengthAmount + "/" + totalAmount;
                                    progressView.setProgress(progress, text);
                                }

                                @Override
                                public void onComplete(File file) {
                                    // On a forced update the install dialog is shown and the
                                    // progress dialog stays up; otherwise the progress dialog is
                                    // just dismissed.
                                    if (upgradeBean != null) {
                                        UpgradeHandler.mH.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (upgradeBean.isMustUpdate()) {
                                                    UpgradeUtil.showInstallDialog(activity, upgradeBean, file.getAbsolutePath(), fileProviderId, UpgradeManager
                                                            .getInstance().getOnErrorListener());
                                                } else {
                                                    UpgradeHandler.dismissDownloadProgressDialog(dialog);
                                                }
                                            }
                                        });
                                    }
                                }

                                @Override
                                public void onFailure(String desc) {
                                    // A failed download posts a "try again" message through
                                    // dispatchMessage and closes the progress dialog on the main
                                    // thread.
                                    UpgradeHandler.mH.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            UpgradeHandler.dispatchMessage(activity, activity.getString(R.string.try_again));
                                            UpgradeHandler.dismissDownloadProgressDialog(dialog);
                                        }
                                    });
                                }
                            };
                            // The listener is attached before the dialog is shown, and the same
                            // callback instance is passed so both paths share one completion and
                            // failure handler.
                            refreshProgressUI(dialog, activity, upgradeBean, progress, progressView, progressUICallback);
                            // There is no cancel callback because the cancel button is hidden
                            // below by an empty text.
                            dialog.setUpgardeCancleCallback(null);
                            dialog.setUpgardeOKCallback(upgardeOKCallback);
                            dialog.setCanceledOutside(false);
                            dialog.setTitle(String.format(activity.getString(R.string.downloading), version));
                            dialog.setCancelBtnText("");
                            // A forced download gets empty texts on both buttons, which hides the
                            // whole button row in show(); with setCancelable(false) the user
                            // cannot close it. Otherwise the single positive button cancels the
                            // download through upgardeOKCallback.
                            dialog.setUpdateBtnText(mustUpdate ? "" : activity.getString(R.string.cancel_download));
                            dialog.setCustomContentView(progressView);
                            dialog.show();
                            return progressUICallback;
                        }

                        @Override
                        public boolean onShowMustUpdateFor4G(Activity activity, String version, String content, boolean canDelay, long delayTime,
                                                             ExecuteCallback upgardeCancleCallback, ExecuteCallback upgardeOKCallback) {
                            // The library's own mobile-data prompt is a support DialogFragment, which
                            // the Flutter activity (not a FragmentActivity) cannot show: the same
                            // prompt in this dialog.
                            final UpdateTipDialog dialog = new UpdateTipDialog(activity, true);
                            // The dialog is built with isMustUpgrade true no matter what canDelay
                            // is; only the content and cancel button change with canDelay.
                            dialog.setUpgardeCancleCallback(upgardeCancleCallback);
                            dialog.setUpgardeOKCallback(upgardeOKCallback);
                            dialog.setCanceledOutside(false);
                            dialog.setTitle(String.format(activity.getString(R.string.find_new_version), version));
                            // When a delay is allowed, the content is the mobile-data hint with
                            // the delay formatted by UpgradeUtil.transformMillisecond; otherwise
                            // the server's content is shown unchanged.
                            dialog.setUpContent(canDelay ? String.format(activity.getString(R.string.upgrade_hint_4g), UpgradeUtil.transformMillisecond(delayTime)) : content);
                            // The "later" button appears only when canDelay is true; without it
                            // the background-download button is the only choice.
                            dialog.setCancelBtnText(canDelay ? activity.getString(R.string.upgrade_later) : "");
                            dialog.setUpdateBtnText(activity.getString(R.string.background_download));
                            dialog.show();
                            return true;
                        }
                    });

            // Each remaining parameter is added as a gray rule with the same key and value before
            // the check starts.
            for (String key : grayRules.keySet()) {
                String value = grayRules.get(key);
                manager.addGrayRule(key, value);
            }
            // checkUpgrade is the last step so that package, user, site, listener and rules are
            // all in place when it runs.
            manager.checkUpgrade(activity, true, false);
        }
        result.success(true);
    }

    /**
     * Wires a DownloadProgress to the dialog: each event is posted to mH and forwarded to
     * progressUICallback when one is given, with direct handling of the view or dialog as a
     * fallback when it is null.
     */
    private static void refreshProgressUI(final Dialog upgradeDialog, final Activity activity, final UpgradeBean
            upgradeBean, DownloadProgress progress, final UpgradeProgressView progressView, final ProgressUICallback progressUICallback) {
        progress.setOnProgressUIListener(new OnProgressUIListener() {
            @Override
            public void onUpdateProgress(final int progress, final long currentLength, final long total) {
                // Only in-progress reports pass: both lengths positive and progress from 0 to 99,
                // so a 100% report never moves the bar and completion arrives through onFinished.
                if (total > 0 && currentLength > 0 && progress >= 0 && progress < 100) {
                    UpgradeHandler.mH.post(new Runnable() {
                        @Override
                        public void run() {
                            // With a callback the formatting is done by its onProgress; the branch
                            // below repeats the same MB formatting for a null callback.
                            if (progressUICallback != null) {
                                progressUICallback.onProgress(progress, currentLength, total);
                            } else if (progressView != null) {
                                float current = (float) currentLength / (1024 * 1024);
                                float total1 = (float) total / (1024 * 1024);
                                String currentLengthAmount = DECIMAL_FORMAT.format(current) + "M";
                                String totalAmount = DECIMAL_FORMAT.format(total1) + "M";
                                String text = currentLengthAmount + "/" + totalAmount;
                                progressView.setProgress(progress, text);
                            }
                        }
                    });
                }
            }

            @Override
            public void onFinished(final File file) {
                // With no bean nothing happens; with a forced update the install dialog opens and
                // the progress dialog is left showing.
                if (upgradeBean != null) {
                    UpgradeHandler.mH.post(new Runnable() {
                        @Override
                        public void run() {
                            if (upgradeBean.isMustUpdate()) {
                                UpgradeUtil.showInstallDialog(activity, upgradeBean, file.getAbsolutePath(), fileProviderId, UpgradeManager
                                        .getInstance().getOnErrorListener());
                            } else {
                                // A non-forced finish goes to the callback's onComplete, which
                                // posts another task that dismisses the dialog.
                                if (progressUICallback != null) {
                                    progressUICallback.onComplete(file);
                                } else {
                                    UpgradeHandler.dismissDownloadProgressDialog(upgradeDialog);
                                }
                            }
                        }
                    });
                }
            }

            @Override
            public void onUpgradeFailure(OnErrorListener listener, final String desc) {
                // The "try again" message is dispatched here first; when a callback is given, its
                // onFailure then posts its own message and dismissal.
                UpgradeHandler.mH.post(new Runnable() {
                    @Override
                    public void run() {
                        UpgradeHandler.dispatchMessage(activity, activity.getString(R.string.try_again));
                        if (progressUICallback != null) {
                            progressUICallback.onFailure(desc);
                        } else {
                            UpgradeHandler.dismissDownloadProgressDialog(upgradeDialog);
                        }
                    }
                });
            }
        });
    }

    /**
     * 错误消息分发
     */
    private static void dispatchMessage(Context context, String message) {
        // Errors go to the listener registered with UpgradeManager when one exists, with the fixed
        // code 4; without a listener the message is shown as a toast.
        if (UpgradeManager.getInstance().getOnErrorListener() != null) {
            UpgradeManager.getInstance().getOnErrorListener().onError(4, message);
        } else {
            UpgradeUtil.toast(context, message);
        }
    }

    /**
     * Null-tolerant dismiss shared by the completion and failure paths.
     */
    private static void dismissDownloadProgressDialog(Dialog dialog) {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Maps the channel's env index to the library's value: "0" gives 1, "1" gives 2, "2" gives 3,
     * and any other number gives -1.
     */
    private int env2Int(String env) {
        int envOp = Integer.parseInt(env);
        switch (envOp) {
            case 0:
                return 1;
            case 1:
                return 2;
            case 2:
                return 3;
            default:
                return -1;
        }
    }

    /**
     * 创建自定义灰度规则
     *
     * @return 自定义灰度规则
     */
    private Map<String, String> createCustomGrayRule(Map<String, String> params) {
        // Copies the map so that removing keys does not change the caller's params; e.g.
        // {user_code, userid, site, city=x} leaves only {city=x}.
        Map<String, String> grayRuleMap = new HashMap<>(params);
        grayRuleMap.remove("ZTPFlutterBridgeMethod");
        grayRuleMap.remove("ZTPFlutterBridgeClass");
        grayRuleMap.remove("user_code");
        grayRuleMap.remove("userid");
        grayRuleMap.remove("site");
        return grayRuleMap;
    }

    /**
     * Styled dialog for all four prompts: setters only store texts, callbacks and an optional
     * content view, and show() applies them, sizes the window and wires the buttons.
     */
    private static class UpdateTipDialog extends Dialog {

        /**
         * Share of screen width used once the content reaches the height cap.
         */
        private final static float maxWidthScale = 0.829f;

        /**
         * Share of screen height the dialog's root view may take before it is capped.
         */
        private final static float maxHeightScale = 0.574f;

        /**
         * Starting share of screen width, used while the content fits under the height cap.
         */
        private final static float minWidthScale = 0.624f;

        private Button negative, positive;
        private TextView title, content;

        private String titleText, contentText, cancelBtnText, updateBtnText;

        private View contentView;

        private ExecuteCallback upgardeCancleCallback;

        private ExecuteCallback upgardeOKCallback;

        private View rootView;
        private LinearLayout topContainer;
        private FrameLayout contentContainer;
        private LinearLayout buttonContainer;


        /**
         * Starts narrow and is switched once to maxWidthScale by setDialogMaxHeight; it never goes
         * back for this instance.
         */
        private float widthScale = minWidthScale;

        /**
         * Applied in peekSize on every show; each caller in this class sets it to false.
         */
        private boolean mCanceledOnTouchOutside = true;
        private boolean isMustUpgrade;

        public UpdateTipDialog(Activity context, boolean isMustUpgrade) {
            super(context);
            // Clears the platform's dialog background so the layout's own rounded drawables define
            // the visible shape.
            this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            this.isMustUpgrade = isMustUpgrade;
            // The back key cannot cancel the dialog, so it closes only through its buttons or
            // dismiss calls from the download callbacks.
            setCancelable(false);
            // The layout is inflated once here, and show() later looks up its buttons, title and
            // content by id.
            rootView = LayoutInflater.from(context).inflate(R.layout.ztp_upgrade_dialog_layout, null);
            setContentView(rootView);

            topContainer = rootView.findViewById(R.id.ll_top_container);
            contentContainer = rootView.findViewById(R.id.dialog_content_view);
            buttonContainer = rootView.findViewById(R.id.ll_button_container);
        }


        public void setUpgardeCancleCallback(ExecuteCallback upgardeCancleCallback) {
            this.upgardeCancleCallback = upgardeCancleCallback;
        }

        public void setUpgardeOKCallback(ExecuteCallback upgardeOKCallback) {
            this.upgardeOKCallback = upgardeOKCallback;
        }

        public void setTitle(String title) {
            this.titleText = title;
        }

        public void setUpContent(String content) {
            this.contentText = content;
        }

        public void setCancelBtnText(String cancelBtnText) {
            this.cancelBtnText = cancelBtnText;
        }

        public void setUpdateBtnText(String updateBtnText) {
            this.updateBtnText = updateBtnText;
        }

        /**
         * Texts set before show() are applied here, so a setter called after show() has no visible
         * effect until show() runs again.
         */
        @Override
        public void show() {
            // The custom content view, if any, replaces everything in the content container, so
            // showing twice does not add it twice.
            super.show();
            if (contentView != null) {
                contentContainer.removeAllViews();
                contentContainer.addView(contentView);
            }
            // Views are fetched on every show; the content text view is optional in the layout and
            // is null-checked, while the buttons and title are used without a check.
            negative = findViewById(R.id.dialog_negative);
            positive = findViewById(R.id.dialog_positive);
            title = findViewById(R.id.dialog_title);
            content = findViewById(R.id.dialog_content);
            if (content != null) {
                content.setMovementMethod(ScrollingMovementMethod.getInstance());
                content.setText(this.contentText);
            }

            negative.setVisibility(View.VISIBLE);
            // An empty or null cancel text hides the negative button entirely instead of showing a
            // blank button.
            if (TextUtils.isEmpty(cancelBtnText)) {
                negative.setVisibility(View.GONE);
            } else {
                negative.setVisibility(View.VISIBLE);
            }

            negative.setText(cancelBtnText);
            title.setText(titleText);

            // Both buttons dismiss first and then run their callback, so a callback that throws
            // still leaves the dialog closed.
            negative.setOnClickListener(v -> {
                dismiss();
                executeZgpAction(upgardeCancleCallback);
            });

            positive.setText(updateBtnText);
            positive.setOnClickListener(v -> {
                dismiss();
                executeZgpAction(upgardeOKCallback);
            });

            // When only one button has text, that button gets the selector background, e.g. forced
            // upgrades style "立即升级" alone.
            if (!TextUtils.isEmpty(cancelBtnText) && TextUtils.isEmpty(updateBtnText)) {
                negative.setBackgroundResource(R.drawable.ztp_upgrade_selector_btn_bg);
            }

            if (TextUtils.isEmpty(cancelBtnText) && !TextUtils.isEmpty(updateBtnText)) {
                positive.setBackgroundResource(R.drawable.ztp_upgrade_selector_btn_bg);
            }

            // With both texts empty the button row is removed and the top part takes the full
            // dialog background, as in the forced download dialog.
            if (TextUtils.isEmpty(cancelBtnText) && TextUtils.isEmpty(updateBtnText)) {
                buttonContainer.setVisibility(View.GONE);
                topContainer.setBackgroundResource(R.drawable.ztp_upgrade_dialog_bg);
            } else {
                buttonContainer.setVisibility(View.VISIBLE);
                topContainer.setBackgroundResource(R.drawable.ztp_upgrade_dialog_top_bg);
            }

            peekSize();
        }

        /**
         * Sets the width from the current scale and the display size, then asks for the height
         * cap; e.g. on a 1080×2340 screen the width is 673 px and the cap is 1343 px.
         */
        private void peekSize() {
            Window window = getWindow();
            if (window != null) {
                Point point = new Point();

                // Display.getSize gives the usable display size, so both scales are relative to
                // that area.
                window.getWindowManager().getDefaultDisplay().getSize(point);
                WindowManager.LayoutParams lp = window.getAttributes();

                lp.width = (int) (point.x * widthScale);
                // The cap is applied after layout by a posted task, because the root view's height
                // is not known until then.
                setDialogMaxHeight((int) (point.y * maxHeightScale));

                // Dims the content behind the dialog by half.
                lp.dimAmount = 0.5f;
                window.setAttributes(lp);
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
            // Applied at this point so the value stored by setCanceledOutside overrides Dialog's
            // default.
            setCanceledOnTouchOutside(mCanceledOnTouchOutside);
        }

        /**
         * Clamps the root view to maxHeight once it has been laid out and widens the dialog if the
         * content hits the cap.
         */
        private void setDialogMaxHeight(int maxHeight) {
            if (rootView != null) {
                // Posting to the view runs the measurement after the pending layout pass, so
                // getHeight reflects the content.
                rootView.post(new Runnable() {
                    @Override
                    public void run() {
                        int height = rootView.getHeight();
                        ViewGroup.LayoutParams params = rootView.getLayoutParams();
                        // Height becomes min(actual, cap): 1500 px of content on a 1343 px cap
                        // becomes 1343; 900 px stays 900.
                        params.height = Math.min(height, maxHeight);
                        rootView.setLayoutParams(params);

                        // The widthScale check limits this to one re-run: in the 1080×2340 example
                        // the width goes to 895 px, peekSize posts the clamp again, and the second
                        // pass only re-applies the height.
                        if (height >= maxHeight && widthScale != maxWidthScale) {
                            widthScale = maxWidthScale;
                            peekSize();
                        }
                    }
                });
            }
        }

        /**
         * Runs an optional library callback; a null callback is skipped and any exception it
         * throws is printed instead of crashing the click handler.
         */
        private void executeZgpAction(ExecuteCallback cb) {
            if (cb != null) {
                try {
                    cb.execute();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Stored only; it takes effect in peekSize during show().
         */
        public void setCanceledOutside(boolean canceledOutside) {
            this.mCanceledOnTouchOutside = canceledOutside;
        }

        /**
         * The given view is added to the content container on the next show(), replacing any views
         * already in it.
         */
        public void setCustomContentView(View view) {
            this.contentView = view;
        }
    }
}
