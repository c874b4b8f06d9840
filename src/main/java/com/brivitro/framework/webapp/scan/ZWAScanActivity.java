/*
 * Hosts a camera scanner whose every non-empty decode also tries to save the captured bitmap to a
 * file. In single mode the first result is returned through setResult with SCAN_RESULT_CODE and
 * the activity finishes. In continuous mode with a URL, a web page is laid over the scanner, with
 * the finder frame's margins appended to its query. Results are then pushed to the page's scanCode
 * handler, but only after a start event has arrived over the EventBus and only when enough time
 * has passed since the last one. Settings come from the intent or the saved state, and the scanner
 * view gets every lifecycle callback of the activity.
 */
package com.brivitro.framework.webapp.scan;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.huawei.hms.hmsscankit.RemoteView;
import com.huawei.hms.ml.scan.HmsScan;
import com.brivitro.framework.webapp.R;
import com.brivitro.framework.webapp.WebFragment;
import com.brivitro.framework.webapp.WebProvider;
import com.brivitro.framework.webapp.bridge.ZTOBridgeWebView;
import com.brivitro.framework.webapp.bridge.bean.WebResponseBean;
import com.brivitro.framework.webapp.bridge.bean.callhandler.ScanCodeEvent;
import com.brivitro.framework.webapp.bridge.bean.response.ScanCodeBean;
import com.brivitro.framework.webapp.listener.WebViewStatusListener;
import com.brivitro.framework.webapp.log.WebLog;
import com.brivitro.framework.webapp.scan.widget.ZWACenterFinderView;
import com.brivitro.framework.zmas.scan.utils.BitMapUtil;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class ZWAScanActivity extends AppCompatActivity implements WebViewStatusListener {

    // 开启H5自定义扫描回调的方法名
    public static final String CALLBACK_H5_METHOD_SCAN_RESULT = "scanCode";
    // 关闭H5自定义扫描回调的方法名
    public static final String CALLBACK_H5_METHOD_CANCEL_SCAN = "cancelScanCode";

    /**
     * Keys shared by the launch intent extras and the saved instance state.
     */
    public static final String KEY_CONTINUOUS = "continuous";
    public static final String KEY_URL = "url";
    public static final String KEY_INTERVAL = "interval";

    public static final String SCAN_RESULT = "SCAN_RESULT";
    public static final String SCAN_RESULT_PATH = "SCAN_RESULT_PATH";

    public static final int SCAN_REQUEST_CODE = 0x1001;
    /**
     * Single-scan results are delivered with this result code, not RESULT_OK.
     */
    public static final int SCAN_RESULT_CODE = 0x1002;

    private boolean mContinuous;
    /**
     * 单位秒
     */
    private long mInterval;
    /**
     * Starts at 0, so the first result is measured against time 0. It is updated only when a
     * result is actually forwarded.
     */
    private long mLastScanResultTime;
    private String mUrl;
    /**
     * Continuous results are dropped until a ScanCodeEvent of type 0 sets this flag.
     */
    private boolean mStartScanFlag = false;
    private RemoteView mRemoteView;
    private ZTOBridgeWebView mWebView;

    private ZWACenterFinderView finderView;

    /**
     * 用于跳转到扫码界面
     *
     * @param continuous 是否连续扫码
     * @param url        H5页面的URL，根据所传的continuous判断是否需要
     * @param interval   扫描间隔，根据所传的continuous判断是否需要
     */
    public static Intent newIntent(Context context, boolean continuous, String url, long interval) {
        Intent intent = new Intent(context, ZWAScanActivity.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean(KEY_CONTINUOUS, continuous);
        bundle.putString(KEY_URL, url);
        bundle.putLong(KEY_INTERVAL, interval);
        intent.putExtras(bundle);
        return intent;
    }

    /**
     * 单次扫码
     */
    public static Intent newIntent(Context context) {
        // With continuous false, onCreate never uses the empty URL or the interval of 1.
        return newIntent(context, false, "", 1);
    }

    /**
     * 连续扫码
     */
    public static Intent newIntent(Context context, String url, long interval) {
        return newIntent(context, true, url, interval);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // A window feature has to be requested before the content is set, so this comes ahead of
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.zwa_activity_scan);
        initStatusBar();
        initView();

        // Saved state takes priority, so after recreation the values stored by onSaveInstanceState
        // replace the intent's.
        Bundle bundle = null;
        if (savedInstanceState != null) {
            bundle = savedInstanceState;
        } else {
            Intent intent = getIntent();
            bundle = intent.getExtras();
        }

        if (bundle != null) {
            // The scanner view is built only when settings exist. When they are missing, finish()
            // is called and the lifecycle forwarding below skips the null view.
            initRemoteView(savedInstanceState);

            mUrl = bundle.getString(KEY_URL, "");
            mContinuous = bundle.getBoolean(KEY_CONTINUOUS, false);
            mInterval = bundle.getLong(KEY_INTERVAL, 1);
            WebLog.d("ZWAScanActivity, onCreate called continuous=" + mContinuous + " url=" + mUrl +
                    " interval=" + mInterval);
            // A continuous scan without a URL still scans, but no page is shown, so no result can
            // pass the start-flag gate.
            if (mContinuous && !TextUtils.isEmpty(mUrl)) {
                WebFragment webFragment = createFragment();
                webFragment.setWebViewStatusListener(this);
                // Posted so that it runs after layout, when the finder has a size. It is also
                // queued behind the post from initView that sets the finder's top offset.
                finderView.post(() -> {
                    Bundle args = new Bundle();
                    String urlParam = getUrlParam();
                    String loadUrl = "";
                    // Example: "a/b?x=1" becomes "a/b?x=1&left=…", while "a/b" becomes
                    // "a/b?left=…".
                    if (mUrl.contains("?")) {
                        loadUrl = mUrl + "&" + urlParam;
                    } else {
                        loadUrl = mUrl + "?" + urlParam;
                    }
                    WebLog.d("ZWAScanActivity, onCreate called loadUrl=" + loadUrl);
                    args.putString("url", loadUrl);
                    webFragment.setArguments(args);
                    showFragment(getSupportFragmentManager(), R.id.fl_custom_scan, webFragment);
                });
            } else {
                WebLog.d("ZWAScanActivity, onCreate called but continuous is false or url is empty");
            }
        } else {
            WebLog.d("ZWAScanActivity, onCreate called but get data from intent error");
            finish();
        }
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the same three values onCreate reads, so a recreated activity keeps its mode.
        outState.putBoolean(KEY_CONTINUOUS, mContinuous);
        outState.putString(KEY_URL, mUrl);
        outState.putLong(KEY_INTERVAL, mInterval);
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (mRemoteView != null) {
            mRemoteView.onStart();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mRemoteView != null) {
            mRemoteView.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mRemoteView != null) {
            mRemoteView.onPause();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mRemoteView != null) {
            mRemoteView.onStop();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registration in initView, so no events arrive after destruction.
        EventBus.getDefault().unregister(this);
        if (mRemoteView != null) {
            mRemoteView.onDestroy();
        }
    }

    @Override
    public void onBackPressed() {
        // In continuous mode the page decides whether the screen may close. A reply without
        // canCancel counts as true, and a reply that cannot be parsed, or is null, also closes the
        // screen.
        if (mContinuous && mWebView != null) {
            WebLog.d("ZWAScanActivity, onBackPressed called and call" + " " + CALLBACK_H5_METHOD_CANCEL_SCAN);
            mWebView.callJsHandler(CALLBACK_H5_METHOD_CANCEL_SCAN, "", dataJson -> {
                try {
                    JSONObject obj = new JSONObject(dataJson);
                    boolean b = obj.optBoolean("canCancel", true);
                    if (b) {
                        ZWAScanActivity.super.onBackPressed();
                    } else {
                        WebLog.d("ZWAScanActivity, onBackPressed called but cannot cancel");
                    }
                } catch (JSONException | NullPointerException e) {
                    e.printStackTrace();
                    ZWAScanActivity.super.onBackPressed();
                }
            });
        } else {
            super.onBackPressed();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(ScanCodeEvent event) {
        // Runs on the main thread. Type 0 opens the gate in dispatchContinuousScanResult, type 1
        // closes it, and any type other than 0, 1 and 2 is ignored.
        switch (event.type) {
            // 开始扫码
            case 0:
                mStartScanFlag = true;
                break;

            // 取消扫码
            case 1:
                mStartScanFlag = false;
                break;

            // 关闭扫码页
            case 2:
                finish();
                break;
        }
    }

    @Override
    public void onWebViewCreated(ZTOBridgeWebView webView) {
        mWebView = webView;
        // Kept hidden until the page loads, and made transparent so whatever lies beneath it shows
        // through.
        mWebView.setVisibility(View.GONE);
        mWebView.setWebViewBackgroundColor(Color.TRANSPARENT);
    }

    @Override
    public void onWebViewLoadSuccess() {
        if (mWebView != null) {
            mWebView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onWebViewLoadFailed(int errorCode, String errorMsg) {
        WebLog.e("ZWAScanActivity, onWebViewLoadFailed called code=" + errorCode +
                " msg=" + errorMsg);
    }

    /**
     * Makes the status bar transparent and lets the layout extend under it, matching the
     * full-screen flag set in onCreate.
     */
    private void initStatusBar() {
        Window window = getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {//19
            window.clearFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {//21
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {//21
            window.setStatusBarColor(Color.TRANSPARENT);
        }
        //内容延伸到状态栏下方
        window.getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }

    private void initView() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        final ImageView img = (ImageView) findViewById(R.id.img_flash_light);
        // The icon is picked from the light status read before toggling: a light that was on is
        // switched off and gets the closed icon, and the reverse.
        img.setOnClickListener((view) -> {
            if (mRemoteView != null) {
                if (mRemoteView.getLightStatus()) {
                    mRemoteView.switchLight();
                    img.setImageResource(R.drawable.zwa_ic_scan_flash_light_close);
                } else {
                    mRemoteView.switchLight();
                    img.setImageResource(R.drawable.zwa_ic_scan_flash_light_open);
                }
            }
        });

        findViewById(R.id.img_scan_close).setOnClickListener(v -> onBackPressed());
        finderView = findViewById(R.id.finderView);
        finderView.post(() -> {
            // Sets the top offset to minus one-eighth of the finder's height, for example -200 for
            // a height of 1600 px, and then refreshes the finder.
            finderView.mTopOffset = -(finderView.getHeight() / 8);
            finderView.updateViewFinder();
        });
    }

    private void initRemoteView(Bundle savedInstanceState) {
        // Scanning stays continuous in both modes. In single mode the first accepted result
        // finishes the activity.
        mRemoteView = new RemoteView.Builder().setContext(this).enableReturnBitmap()
                .setContinuouslyScan(true)
                .setFormat(HmsScan.ALL_SCAN_TYPE)
                .build();
        mRemoteView.onCreate(savedInstanceState);
        mRemoteView.setOnResultCallback(result -> {
            // Ignores callbacks with no result or with empty decoded text.
            if (result != null && result.length > 0 && result[0] != null && !TextUtils.isEmpty(result[0].getOriginalValue())) {
                String scanResult = result[0].getOriginalValue();
                Bitmap bitMap = result[0].getOriginalBitmap();
                String path = null;
                if (bitMap != null) {
                    try {
                        // Every capture is written to the same file name, ScanQrCode.png, under
                        // files/zmas/webapp/image. The path stays null when there is no bitmap or
                        // the save throws, and the bitmap is recycled either way.
                        File file = new File(ZWAScanActivity.this.getFilesDir(),
                                "zmas" + File.separator + "webapp" + File.separator + "image");
                        path = BitMapUtil.saveBitmap(bitMap, file.getAbsolutePath(), "ScanQrCode.png");
                    } catch (Throwable e) {
                        e.printStackTrace();
                    } finally {
                        bitMap.recycle();
                    }
                }
                if (mContinuous) {
                    dispatchContinuousScanResult(scanResult, path);
                } else {
                    dispatchSingleScanResult(scanResult, path);
                }
            }
        });

        // Add the customized view to the activity.
        FrameLayout frameLayout = findViewById(R.id.fl_scan);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        frameLayout.addView(mRemoteView, params);
    }

    /**
     * Gives each edge's margin of the framing rect as a fraction of the finder's size, and the
     * +0.0f forces float division. Example: 1000×2000 with rect (200,500,800,1100) gives left=0.2,
     * top=0.25, right=0.2, bottom=0.45.
     */
    private String getUrlParam() {
        int width = finderView.getWidth();
        int height = finderView.getHeight();
        Rect rect = finderView.getFramingRect();

        StringBuilder stringBuilder = new StringBuilder();

        stringBuilder.append("left=").append((rect.left + 0.0f) / width);
        stringBuilder.append("&");

        stringBuilder.append("top=").append((rect.top + 0.0f) / height);
        stringBuilder.append("&");

        stringBuilder.append("right=").append((width - rect.right + 0.0f) / width);
        stringBuilder.append("&");

        stringBuilder.append("bottom=").append((height - rect.bottom + 0.0f) / height);

        return stringBuilder.toString();
    }

    /**
     * Uses the fragment class configured in WebProvider. If creating it or casting it fails, a
     * plain WebFragment is used instead.
     */
    private WebFragment createFragment() {
        WebFragment webFragment = null;
        try {
            webFragment = (WebFragment) WebProvider.getInstance().getFragmentClass().newInstance();
        } catch (Throwable e) {
            e.printStackTrace();
            webFragment = new WebFragment();
        }
        return webFragment;
    }

    /**
     * Hides whatever visible fragment already fills the container, then adds and shows the new
     * one. Because the commit allows state loss and all exceptions are caught, a transaction after
     * the state has been saved does not crash.
     */
    private void showFragment(FragmentManager supportFragmentManager, int layoutId, Fragment fragment) {

        try {
            FragmentTransaction transaction = supportFragmentManager.beginTransaction();
            Fragment finalFragment = supportFragmentManager.findFragmentById(layoutId);
            if (finalFragment != null && finalFragment.isVisible()) {
                transaction.hide(finalFragment);
            }
            transaction.add(layoutId, fragment);
            transaction.show(fragment);

            transaction.commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The interval is in seconds and the gap must be strictly greater. Example: interval 2 with
     * the last result at 10000 ms drops one at 11500 ms and passes one at 12001 ms.
     */
    private void dispatchContinuousScanResult(String scanResult, String imagePath) {
        if (!mStartScanFlag) {
            WebLog.d("ZWAScanActivity, dispatchContinuousScanResult called but not execute startScanCode");
            return;
        }
        long now = System.currentTimeMillis();

        // 根据传入的时间间隔过滤掉小于等于时间间隔的结果
        if ((now - mLastScanResultTime) > mInterval * 1000) {
            mLastScanResultTime = now;
            // The web view call goes through runOnUiThread whatever thread the scanner callback
            // uses. It is made with no reply handler.
            runOnUiThread(() -> {
                WebLog.d("ZWAScanActivity, dispatchContinuousScanResult called result=" +
                        scanResult);
                ScanCodeBean scanCodeBean = new ScanCodeBean(scanResult, imagePath);
                WebResponseBean<Object> responseBean = WebResponseBean.createSuccess(scanCodeBean);
                mWebView.callJsHandler(CALLBACK_H5_METHOD_SCAN_RESULT, responseBean, null);
            });
        }
    }

    /**
     * The image path extra may be null when no bitmap was saved.
     */
    private void dispatchSingleScanResult(String scanResult, String imagePath) {
        Intent intent = new Intent();
        intent.putExtra(SCAN_RESULT, scanResult);
        intent.putExtra(SCAN_RESULT_PATH, imagePath);
        setResult(SCAN_RESULT_CODE, intent);
        finish();
    }
}
