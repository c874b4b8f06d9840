/*
 * Runs a full-screen camera scan screen that asks for camera permission, then builds a RemoteView
 * scanning view and reports the first decoded code or a failure. In single-code mode the first
 * non-empty result is returned at once. In multi-code mode the camera frame is handed, after 250
 * ms, to multipleHandler, which decodes the still image again. One code is returned directly;
 * several codes are shown as a frozen frame with one tappable marker per code. Every outcome goes
 * through success or fail, which first notify the router and then use either a result intent or
 * the registered ScanListener, depending on startType.
 */
package com.brivitro.fDriver.scan;

import android.Manifest;
import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.huawei.agconnect.AGConnectInstance;
import com.huawei.hms.hmsscankit.RemoteView;
import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.ml.scan.HmsScanAnalyzer;
import com.huawei.hms.ml.scan.HmsScanAnalyzerOptions;
import com.huawei.hms.mlsdk.common.MLFrame;
import com.brivitro.fDriver.FDriverBaseActivity;
import com.brivitro.fDriver.R;
import com.brivitro.framework.zmas.scan.IZMasScanListener;
import com.brivitro.framework.zmas.scan.ScanFailType;
import com.brivitro.framework.zmas.scan.ScanListener;
import com.brivitro.framework.zmas.scan.ZMASScanActivity;
import com.brivitro.framework.zmas.scan.ZMASScanManager;
import com.brivitro.framework.zmas.scan.ZMasScanLog;
import com.brivitro.framework.zmas.scan.permission.PermissionListener;
import com.brivitro.framework.zmas.scan.permission.ZMASPermission;
import com.brivitro.framework.zmas.scan.utils.BitMapUtil;
import com.brivitro.fw.zwindowapi.response.ZWindowResult;

import java.io.File;

/**
 * 扫码界面的activity
 */
public class QRScanActivity extends FDriverBaseActivity implements IZMasScanListener, View.OnClickListener {
    //扫描的view
    private FrameLayout flScan;
    //闪光灯iv
    private ImageView ivFlashlight;
    //闪光灯tv
    private TextView tvFlashlight;
    //扫码线布局
    private View line;
    //是否开启多码识别
    private boolean isMultipleEnable = false;
    //是否正在识别
    private boolean isScanning = false;
    //启动方式：0 通过setResult返回结果，否则通过监听回调
    private int startType;
    //上下移动线的动画
    private TranslateAnimation animation;
    //扫码后是否返回图片路径
    private boolean enableReturnImagePath = false;

    /**
     * Created with the activity, so it posts to the thread that built the activity; it only delays
     * multi-code analysis of a captured frame.
     */
    private Handler handler = new Handler();
    /**
     * One reusable runnable that carries the latest frame; it stays null until camera permission
     * is granted and initRemoteView runs.
     */
    private ZMASScanActivity.ZMasScanRunnable scanRunnable = null;
    //华为扫码组件
    private RemoteView remoteView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置布局
        setContentView(R.layout.activity_zmas_sdk_scan_layout);
        //设置全屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        //多码识别参数获取
        Bundle bundle = getIntent().getExtras();
        // A launch intent without extras is treated as an empty bundle, so every option keeps its
        // default.
        if (bundle == null) {
            bundle = new Bundle();
        }
        // A missing key reads as false, so single-code mode is the default.
        isMultipleEnable = bundle.getBoolean("isMultipleEnable");

        //是否返回扫码图片路径，支持布尔、字符串和整数
        if (bundle.containsKey("enableReturnImagePath")) {
            // Three value types are accepted: Boolean true, String "TRUE" or "1", or Integer 1
            // turn the option on, while "yes", Integer 2 or a Long leave it false.
            Object obj = bundle.get("enableReturnImagePath");
            if (obj instanceof Boolean) {
                enableReturnImagePath = (boolean) obj;
            } else if (obj instanceof String) {
                String data = (String) obj;
                enableReturnImagePath = (data.equalsIgnoreCase("true")) || (data.equals("1"));
            } else if (obj instanceof Integer) {
                int flag = (int) obj;
                enableReturnImagePath = (flag == 1);
            }
        }
        //获取控件
        flScan = findViewById(R.id.flScan);
        ivFlashlight = findViewById(R.id.ivFlashlight);
        tvFlashlight = findViewById(R.id.tvFlashlight);
        line = findViewById(R.id.ivLine);
        //隐藏相册
        findViewById(R.id.ivBack).setOnClickListener(this);
        findViewById(R.id.ivPhoto).setVisibility(View.GONE);
        findViewById(R.id.llFlashlight).setOnClickListener(this);
        //创建权限请求对象
        ZMASPermission zPermission = new ZMASPermission(this);
        //请求相机权限
        zPermission.request(
                new String[]{Manifest.permission.CAMERA},
                new PermissionListener() {
                    @Override
                    public void accept(boolean ok) {
                        if (ok) {
                            //允许了相机权限
                            initRemoteView(savedInstanceState);
                        } else {
                            //拒绝了权限
                            fail(0);
                        }
                    }

                    @Override
                    public void settingPass() {
                        if (remoteView != null) {
                            remoteView.onResume();
                        }
                    }
                }
        );
        // START_TYPE is read as a string; when the extras or the key are missing, startType stays
        // 0, so results go back through setResult.
        if (getIntent() != null && getIntent().getExtras() != null) {
            String type = getIntent().getExtras().getString("START_TYPE", "0");
            startType = Integer.parseInt(type);
        }
    }

    private void initRemoteView(Bundle savedInstanceState) {
        //构建扫码组件
        RemoteView.Builder build = new RemoteView.Builder();
        build.setContext(this);

        // Continuous scanning is turned off only for single-code mode; in multi-code mode frames
        // keep arriving, and the isScanning flag filters them.
        if (!isMultipleEnable) {
            build.setContinuouslyScan(false);
        }

        build.setFormat(0);
        //多码识别支持
        scanRunnable = new ZMASScanActivity.ZMasScanRunnable(this);
        // The frame bitmap is requested only when a later step needs it: saving an image path, or
        // re-analysing the frame for several codes.
        if (enableReturnImagePath || isMultipleEnable) {
            build.enableReturnBitmap();
        }
        build.setFormat(0);
        remoteView = build.build();
        //同步生命周期
        remoteView.onCreate(savedInstanceState);
        //设置监听
        remoteView.setOnResultCallback(hmsScans -> {
            // isScanning becomes true once a frame has been handed to multi-code analysis, and is
            // reset only when that analysis finds no code, so results arriving in between are
            // dropped.
            if (isScanning) {
                ZMasScanLog.d("扫码进行中 不接收结果");
            } else {
                // A null or empty array, or a first entry with an empty value, ends the screen
                // through fail(1).
                if (hmsScans != null && hmsScans.length > 0 && hmsScans[0] != null && !TextUtils.isEmpty(hmsScans[0].getOriginalValue())) {
                    if (!isMultipleEnable) {
                        //拿到结果 返回
                        vibrator();
                        success(hmsScans[0].getOriginalValue(), hmsScans[0].getScanType(), 0, hmsScans[0].getOriginalBitmap());
                        finish();
                    } else {
                        isScanning = true;
                        ZMasScanLog.d("扫码进行中 开始绘制");
                        android.graphics.Bitmap bitmap = hmsScans[0].getOriginalBitmap();
                        // Any pending analysis is removed before a new one is posted, so at most
                        // one frame is waiting and the newest bitmap wins.
                        handler.removeCallbacks(scanRunnable);
                        scanRunnable.setBitmap(bitmap);
                        handler.postDelayed(scanRunnable, 250);
                    }
                } else {
                    fail(1);
                }
            }
        });
        //取景区铺满
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        flScan.addView(remoteView, params);
    }

    @Override
    public void multipleHandler(android.graphics.Bitmap bitmap) {
        // Photo mode analyses a single still bitmap rather than a stream of camera frames.
        HmsScanAnalyzerOptions options = new HmsScanAnalyzerOptions.Creator()
                .setHmsScanTypes(0)
                .setPhotoMode(true)
                .create();
        // Without an AGConnect context the frame is not analysed, and the screen reports failure
        // type 1 instead.
        if (AGConnectInstance.getInstance().getContext() == null) {
            fail(1);
        } else {
            //异步识别图片中的码
            HmsScanAnalyzer analyzer = new HmsScanAnalyzer(options);
            analyzer.analyzInAsyn(MLFrame.fromBitmap(bitmap))
                    .addOnSuccessListener(list -> {
                        // One code is returned at once, two or more switch to the selection
                        // overlay, and none re-enables scanning.
                        if (list != null && list.size() > 0) {
                            if (list.size() == 1) {
                                ZMasScanLog.d("扫码结果 拿到了二维码 只有一个");
                                //拿到结果 返回
                                vibrator();
                                success(list.get(0).getOriginalValue(), list.get(0).getScanType(), 0, list.get(0).getOriginalBitmap());
                                finish();
                            } else {
                                //显示堆叠的二维码区域
                                createScanBackground(bitmap);
                                ZMasScanLog.d("扫码结果 拿到了二维码 存在多个");
                                // Hiding the line and cancelling its animation stops the moving
                                // scan line over the frozen frame.
                                line.setVisibility(View.GONE);
                                animation.cancel();
                                //生成二维码被选中界面
                                for (int i = 0; i < list.size(); i++) {
                                    HmsScan hmsScan = list.get(i);
                                    createArrow(hmsScan, hmsScan.getOriginalBitmap());
                                    // The device vibrates only once, after the last marker has
                                    // been added.
                                    if (i == list.size() - 1) {
                                        vibrator();
                                    }
                                }
                            }
                        } else {
                            //没拿到结果 重启
                            isScanning = false;
                            ZMasScanLog.d("扫码结果 没有拿到二维码 重置扫码");
                        }
                    })
                    .addOnFailureListener(
                            e -> {
                                Log.w("AsyncError", e);
                                // An analysis error is logged and closes the screen with failure
                                // type 1.
                                fail(1);
                            });
        }
    }

    /**
     * 创建背景
     *
     * @param bitmap 背景图的bitmap
     */
    private void createScanBackground(android.graphics.Bitmap bitmap) {
        //创建imageview展示
        ImageView bg = new ImageView(this);
        // The view is added before getLayoutParams is read, because the params exist only after
        // addView; the cast assumes the container produces FrameLayout params.
        remoteView.addView(bg);
        //拉伸为全屏
        bg.setScaleType(ImageView.ScaleType.FIT_XY);
        ViewGroup.LayoutParams layoutParams = bg.getLayoutParams();
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) layoutParams;
        params.width = LinearLayout.LayoutParams.MATCH_PARENT;
        params.height = LinearLayout.LayoutParams.MATCH_PARENT;
        bg.setLayoutParams(params);
        bg.setImageBitmap(bitmap);
    }

    /**
     * 创建按钮
     *
     * @param scan      扫描结构
     * @param bitmap    扫描图片结果
     */
    private void createArrow(HmsScan scan, android.graphics.Bitmap bitmap) {
        // The marker's top-left corner is placed at the code's centre, shifted down by 200 px. For
        // example, a box centred at (300, 400) gives a 120x120 marker at (300, 600).
        Rect boundingBox = scan.getBorderRect();

        ImageView img = new ImageView(this);
        remoteView.addView(img);

        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) img.getLayoutParams();

        //设置宽高
        params.width = 120;
        params.height = 120;
        //设置位置
        params.setMargins(boundingBox.centerX(), boundingBox.centerY() + 200, 0, 0);
        img.setLayoutParams(params);

        // Tapping a marker returns that code with scanSource 1, which tells a picked code apart
        // from a directly decoded one (0).
        img.setOnClickListener(v -> {
            //拿到了当前二维码被选中结果 返回结果
            ZMasScanLog.d("这个码的结果shi  " + scan.getOriginalValue());
            success(scan.getOriginalValue(), scan.getScanType(), 1, bitmap);
            finish();
        });
        // The icon load is skipped when the activity is finishing or destroyed, so no image load
        // starts for a screen that is being torn down.
        if (!isDestroy(QRScanActivity.this)) {
            Glide.with(QRScanActivity.this)
                    .load(R.mipmap.zmas_sdk_scan)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(img);
        }
    }

    //判断是否销毁
    private boolean isDestroy(Activity activity) {
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }

    private void vibrator() {
        // The device vibrates for 300 ms, and only when the hardware reports a vibrator.
        Vibrator vibrator = (Vibrator) getSystemService(Service.VIBRATOR_SERVICE);
        if (vibrator.hasVibrator()) {
            vibrator.vibrate(300);
        }
    }

    /**
     * 返回扫码成功结果
     *
     * @param scanResult 扫码结果
     * @param scanType   码类型
     * @param scanSource 扫码图片来源
     * @param bitmap     所拍摄二维码图片
     */
    private void success(String scanResult, int scanType, int scanSource, android.graphics.Bitmap bitmap) {
        // imagePath stays null unless the option is on and a bitmap exists; any error while saving
        // is caught, leaving the path null while the result is still delivered.
        String imagePath = null;
        if (enableReturnImagePath && bitmap != null) {
            try {
                imagePath = BitMapUtil.saveBitmap(bitmap, new File(getFilesDir(),
                        "zmas" + File.separator + "scan" + File.separator + "image").getAbsolutePath(), "ScanCurrentQrCode.png");
            } catch (Throwable e) {
                e.printStackTrace();
            }

        }
        //0 二维码，1 条形码，2 其他
        int type;
        // The scan type is reduced to 0 for QR codes, 1 for the listed one-dimensional barcode
        // formats, and 2 for anything else.
        if (scanType == HmsScan.QRCODE_SCAN_TYPE) {
            type = 0;
        } else if (scanType == HmsScan.EAN13_SCAN_TYPE ||
                scanType == HmsScan.EAN8_SCAN_TYPE ||
                scanType == HmsScan.CODE39_SCAN_TYPE ||
                scanType == HmsScan.CODE93_SCAN_TYPE ||
                scanType == HmsScan.CODE128_SCAN_TYPE ||
                scanType == HmsScan.UPCCODE_A_SCAN_TYPE ||
                scanType == HmsScan.UPCCODE_E_SCAN_TYPE ||
                scanType == HmsScan.CODABAR_SCAN_TYPE ||
                scanType == HmsScan.ITF14_SCAN_TYPE) {
            type = 1;
        } else {
            type = 2;
        }
        //对外层级的结果返回
        ZWindowResult zWindowResult = new ZWindowResult<>();
        zWindowResult.setCode(String.valueOf(0));
        zWindowResult.setStatus(true);
        zWindowResult.setResult(scanResult);
        zWindowResult.setMessage("识别完成");
        //返回数据到对应的Zmas层
        callbackByZRouter(zWindowResult);
        // startType 0 returns the data in a result intent, with the type stored as a byte; any
        // other value delivers it through the manager's ScanListener, if one is registered.
        if (startType == 0) {
            Intent intent = new Intent();
            intent.putExtra("SCAN_RESULT", scanResult);
            intent.putExtra("SCAN_TYPE", (byte) type);
            intent.putExtra("SCAN_CANCEL", false);
            intent.putExtra("SCAN_SOURCE", scanSource);
            intent.putExtra("SCAN_IMAGE_PATH", imagePath);
            setResult(RESULT_OK, intent);
        } else {
            ScanListener listener = ZMASScanManager.getInstance().getScanListener();
            if (listener != null) {
                listener.onResult(scanResult, type, scanSource);
                listener.onResult(scanResult, type, scanSource, imagePath);
            }
        }
    }

    /**
     * 失败或取消回调
     *
     * @param type type，参考{@link ScanFailType}
     */
    private void fail(@ScanFailType int type) {
        //上层级报错返回
        ZWindowResult zWindowResult = new ZWindowResult<>();
        // The failure type becomes the code string, for example "0" for a cancel and "1" for a
        // failed decode.
        zWindowResult.setCode(String.valueOf(type));
        zWindowResult.setStatus(false);
        zWindowResult.setMessage("识别失败或者用户取消");
        callbackByZRouter(zWindowResult);

        if (startType == 0) {
            Intent intent = new Intent();
            // SCAN_CANCEL is true only for type 0, which covers a denied permission, the back key
            // and the back button.
            intent.putExtra("SCAN_CANCEL", type == 0);
            intent.putExtra("SCAN_FAIL", type);
            setResult(RESULT_OK, intent);
        } else {
            ScanListener listener = ZMASScanManager.getInstance().getScanListener();
            if (listener != null) {
                listener.onFail(type);
            }
        }
        // fail always closes the screen, while success relies on its callers to call finish.
        finish();
    }

    @Override
    public void onBackPressed() {
        // The back key is reported as a cancel; super is not called, so the screen closes through
        // fail's finish.
        fail(0);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.ivBack) {
            fail(0);
        } else if (id == R.id.llFlashlight) {
            // The light is toggled first, and its new state then sets both the icon and the label.
            remoteView.switchLight();
            ivFlashlight.setImageResource(remoteView.getLightStatus() ?
                    R.mipmap.zmas_sdk_scan_flashlight_on : R.mipmap.zmas_sdk_scan_flashlight_off);
            tvFlashlight.setText(remoteView.getLightStatus() ? "轻触关闭" : "轻触照亮");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (remoteView != null) {
            remoteView.onResume();
        }
        //设置扫码线移动动画 移动位置和时间
        if (animation == null) {
            // The animation is built once. With heightPixels 2000, the line moves from 200 px to
            // 1200 px over 3 s, and a repeat count of -1 repeats it forever.
            DisplayMetrics dm = getResources().getDisplayMetrics();
            animation = new TranslateAnimation(0, 0, 200, 200 + dm.heightPixels / 2.f);
        }
        line.setVisibility(View.GONE);
        animation.setDuration(3000);
        animation.setRepeatCount(-1);
        line.startAnimation(animation);
        animation.start();
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (remoteView != null) {
            remoteView.onStart();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stopping the line animation while the screen is paused stops it from running in the
        // background; onResume starts it again.
        animation.cancel();
        if (remoteView != null) {
            remoteView.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // RemoteView lifecycle calls mirror the activity's own create, start, resume, pause, stop
        // and destroy calls.
        if (remoteView != null) {
            remoteView.onDestroy();
        }
        // Removing the pending runnable keeps a delayed analysis from calling back into a
        // destroyed activity.
        handler.removeCallbacks(scanRunnable);
        scanRunnable = null;
        handler = null;
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (remoteView != null) {
            remoteView.onStop();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Every exit goes through finish, so the scan manager's onDestroy runs on success, failure
        // and cancel alike.
        ZMASScanManager.getInstance().onDestroy();
    }


    /**
     * Holds a listener and the last bitmap set, and hands that bitmap to the listener's
     * multipleHandler when run; setBitmap must be called before the runnable is posted.
     */
    public static class ZMasScanRunnable implements Runnable {
        private IZMasScanListener listener;
        private android.graphics.Bitmap bitmap;

        public ZMasScanRunnable(IZMasScanListener listener) {
            this.listener = listener;
        }


        public void setBitmap(android.graphics.Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        @Override
        public void run() {
            listener.multipleHandler(bitmap);
        }
    }
}
