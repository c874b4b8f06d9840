/*
 * Runs a camera scan screen in one of two modes, chosen by whether the launch extras carry a URL.
 * With no URL, the first result is returned to the caller with RESULT_OK and the screen closes.
 * With a URL, a web page is stacked over the scanner in the same container, and the page is loaded
 * once the scanner reports its frame rectangle. Results then go to the page's JavaScript handler,
 * gated by the shared SCAN_START flag and re-armed by the page's reply.
 */
package com.brivitro.framework.webapp.scan;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.Gson;
import com.google.zxing.Result;
import com.brivitro.framework.scan.IScanResult;
import com.brivitro.framework.scan.ScanFragment;
import com.brivitro.framework.scan.ViewfinderView;
import com.brivitro.framework.statusbar.StatusBarUtil;
import com.brivitro.framework.webapp.BR;
import com.brivitro.framework.webapp.R;
import com.brivitro.framework.webapp.WebFragment;
import com.brivitro.framework.webapp.bridge.ZTOBridgeWebView;
import com.brivitro.framework.webapp.bridge.bean.callhandler.DesignScanCodeBean;
import com.brivitro.framework.webapp.databinding.ActivityWebScanBinding;
import com.brivitro.framework.webapp.listener.WebViewStatusListener;
import com.brivitro.framework.webapp.ui.H5AbstractActivity;
import com.brivitro.framework.webapp.ui.viewmodel.BaseViewModel;

public class WebScanActivity extends H5AbstractActivity<ActivityWebScanBinding, BaseViewModel> implements IScanResult, WebViewStatusListener, ViewfinderView.ScanPreViewDrawListener {

    public static final int WEB_SCAN_REQUEST_CODE = 0x1111;

    public static final String WEB_SCAN_URL = "WEB_SCAN_URL";
    public static final String WEB_SCAN_OPACITY = "WEB_SCAN_OPACITY";
    public static final String WEB_SCAN_EVENT = "WEB_SCAN_EVENT";
    public static final String WEB_SCAN_POSITION = "WEB_SCAN_POSITION";
    public static final String WEB_SCAN_HIDE_TITLE_BAR = "WEB_SCAN_HIDE_TITLE_BAR";
    public static final String WEB_SCAN_RESULT = "WEB_SCAN_RESULT";

    /**
     * Public and static, so code outside this class can arm forwarding. It is cleared on each
     * start and after each forwarded result, and onScanResult forwards nothing to the page while
     * it is false.
     */
    public static boolean SCAN_START = false;
    private boolean singleScan;
    private String url;
    private float opacity;
    private int position;
    private String event;
    private boolean hideNavigationBar;
    private boolean loadedWebPage;
    private ScanFragment mScanFragment;
    private ZTOBridgeWebView webView;

    @Override
    public int getContentViewId() {
        return R.layout.activity_web_scan;
    }

    @Override
    public int getBindingVariable() {
        return BR._all;
    }

    @Override
    public void initView(Bundle bundle) {
        SCAN_START = false;
        // The settings come with the launch intent, not the saved state (null on a first start).
        bundle = getIntent().getExtras() != null ? getIntent().getExtras() : Bundle.EMPTY;
        url = bundle.getString(WEB_SCAN_URL);
        // An empty or missing URL selects single-scan mode, and no web page is created or loaded.
        singleScan = TextUtils.isEmpty(url);
        opacity = bundle.getFloat(WEB_SCAN_OPACITY);
        position = bundle.getInt(WEB_SCAN_POSITION);
        event = bundle.getString(WEB_SCAN_EVENT);
        hideNavigationBar = bundle.getBoolean(WEB_SCAN_HIDE_TITLE_BAR);
        binding.setHideTitleBar(hideNavigationBar);

        if (hideNavigationBar){
            StatusBarUtil.removeStatusbarHeight(this);
        }

        mScanFragment = ScanFragment.getInstance(2);
        mScanFragment.setScanPreViewDrawListener(this);
        mScanFragment.setScanResult(this);
        mScanFragment.setAlpha(opacity);
        // Maps the position extra to the scanner offset: 0 gives 1, 2 gives 9, and any other
        // value, including a missing extra read as 0… no: a missing extra reads as 0 and so gives
        // 1.
        mScanFragment.setOffset(getPositionOffset());
        showFragment(R.id.fl_web_scan, mScanFragment);
        // The web fragment goes into the same container after the scanner, so the page sits on top
        // of the camera view.
        if (!singleScan) {
            WebFragment webFragment = new WebFragment();
            webFragment.setWebViewStatusListener(this);
            Bundle args = new Bundle();
            args.putBoolean("scan", true);
            webFragment.setArguments(args);
            showFragment(R.id.fl_web_scan, webFragment);
        }
    }

    // position 0: top, 2: bottom, otherwise center
    private int getPositionOffset() {
        if (position == 0) {
            return 1;
        } else if (position == 2) {
            return 9;
        }

        return 5;
    }

    @Override
    public void onScanResult(Result result) {
        // In single mode the caller receives the decoded text together with the URL extra.
        if (singleScan) {
            Bundle bundle = new Bundle();
            bundle.putString(WEB_SCAN_RESULT, result.getText());
            bundle.putString(WEB_SCAN_URL, url);
            Intent intent = new Intent();
            intent.putExtras(bundle);
            setResult(RESULT_OK, intent);
            finish();
        }

        // The scanner is restarted after every result, so scanning keeps going in web mode.
        mScanFragment.reStartScan(100);

        if (!SCAN_START) return;
        SCAN_START = false;
        // Sends the text to the JS handler named by the event extra. The reply is parsed as
        // DesignScanCodeBean, and only a non-null bean whose continueScan() is true re-arms
        // SCAN_START for the next result.
        webView.callJsHandler(event, result.getText(), dataJson -> {
            DesignScanCodeBean bean = new Gson().fromJson(dataJson, DesignScanCodeBean.class);
            if (bean != null && bean.continueScan()) {
                SCAN_START = true;
            }
        });
    }

    @Override
    public void onWebViewCreated(ZTOBridgeWebView webView) {
        // The web view stays hidden until onWebViewLoadSuccess and has a transparent background.
        // It is stored here because onDraw and onScanResult both use it.
        webView.setVisibility(View.GONE);
        webView.setBackgroundColor(Color.TRANSPARENT);
        this.webView = webView;
    }

    @Override
    public void onWebViewLoadSuccess() {
        webView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onWebViewLoadFailed(int errorCode, String errorMsg) {

    }

    @Override
    public void onDraw(Rect rect) {
        // Loads the page only once, and only after both the frame rectangle and the web view
        // exist. The URL gets frame=left,top,width,height in dp, joined with & when the URL
        // already has a query. Example: density 2 and rect (100,300,620,820) give
        // frame=50,150,260,260.
        if (rect == null) return;
        if (singleScan) return;
        if (loadedWebPage) return;
        if (webView == null) return;
        loadedWebPage = true;
        String supplier;
        if (url.contains("?")) supplier = "&";
        else supplier = "?";
        StringBuilder sb = new StringBuilder(url);
        sb.append(supplier).append("frame=");
        sb.append(px2dp(rect.left)).append(",");
        sb.append(px2dp(rect.top)).append(",");
        sb.append(px2dp(rect.right - rect.left)).append(",");
        sb.append(px2dp(rect.bottom - rect.top));

        webView.loadUrl(sb.toString());
    }

    /**
     * Divides by the density and rounds half up. Example: 101 px at density 2 gives 50.5, plus 0.5
     * is 51.0, truncated to 51.
     */
    private int px2dp(float value) {
        final float scale = getResources().getDisplayMetrics().density;
        int result = (int) (value / scale + 0.5f);
        return result;
    }



}
