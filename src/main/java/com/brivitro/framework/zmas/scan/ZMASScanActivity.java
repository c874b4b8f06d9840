/*
 * Full-screen camera scan screen that decodes barcodes with the HMS scan kit and delivers one
 * result, either as an activity result or through the ScanListener held by ZMASScanManager, chosen
 * by the START_TYPE extra. Once camera permission is granted, a RemoteView is built and added to
 * the layout. In single mode its first valid result ends the screen; in multiple mode the frame is
 * handed, after 250 ms, to multipleHandler, which re-analyses the still image and, if several
 * codes are found, shows it with a tappable arrow per code. A gallery image is decoded
 * synchronously instead. Results leave through success and then finish; failures leave through
 * fail, which finishes by itself.
 */
package com.brivitro.framework.zmas.scan;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.huawei.agconnect.AGConnectInstance;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.hmsscankit.RemoteView;
import com.huawei.hms.hmsscankit.ScanUtil;
import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.ml.scan.HmsScanAnalyzer;
import com.huawei.hms.ml.scan.HmsScanAnalyzerOptions;
import com.huawei.hms.mlsdk.common.MLFrame;
import com.brivitro.framework.photo.PhotoPicker;
import com.brivitro.framework.photo.type.ImageSwitchType;
import com.brivitro.framework.zmas.scan.permission.PermissionListener;
import com.brivitro.framework.zmas.scan.permission.ZMASPermission;
import com.brivitro.framework.zmas.scan.utils.BitMapUtil;

import java.io.File;
import java.util.List;

public class ZMASScanActivity extends AppCompatActivity implements View.OnClickListener, IZMasScanListener {

    /**
     * Public route string for this screen; nothing inside this class reads it.
     */
    public static final String ROUTER = "http://com.brivitro.framework/zmas/scan";

    private FrameLayout flScan;
    private RemoteView remoteView;
    /**
     * 0, the default, returns results through setResult; any other value sends them to
     * ZMASScanManager's listener instead.
     */
    private int startType;
    private boolean isMultipleEnable = false;
    /**
     * True from the moment a frame is queued for multi-code analysis until that analysis finds
     * nothing; while true, camera results are dropped, which also holds while a multi-code
     * result's arrows are on screen.
     */
    private boolean isScanning = false;
    /**
     * When true, success saves the decoded frame to app storage and reports its path.
     */
    private boolean enableReturnImagePath = false;
    private ImageView ivFlashlight;
    private TextView tvFlashlight;
    private TranslateAnimation animation;
    private View line;
    /**
     * Handler and runnable delay the multi-code analysis; both are cleared in onDestroy so a
     * queued analysis can't run after the activity is gone.
     */
    private Handler handler = new Handler();
    private ZMasScanRunnable scanRunnable = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zmas_sdk_scan_layout);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        Bundle extras = getIntent().getExtras();
        // A launch intent without extras is treated as an empty bundle, so every option keeps its
        // default.
        if (extras == null) {
            extras = new Bundle();
        }
        // A missing key reads as false.
        isMultipleEnable = extras.getBoolean("isMultipleEnable");
        // Accepts the flag as a Boolean, a String "true" in any case or "1", or an Integer 1; e.g.
        // "TRUE" gives true, "yes" or 2 give false, and any other type leaves it false.
        if (extras.containsKey("enableReturnImagePath")) {
            Object enableObj = extras.get("enableReturnImagePath");
            if (enableObj instanceof Boolean) {
                enableReturnImagePath = (boolean) enableObj;
            } else if (enableObj instanceof String) {
                String enableStr = (String) enableObj;
                enableReturnImagePath = enableStr.equalsIgnoreCase("true") || enableStr.equals("1");
            } else if (enableObj instanceof Integer) {
                enableReturnImagePath = (int) enableObj == 1;
            }
        }

        //初始化界面
        flScan = findViewById(R.id.flScan);
        ivFlashlight = findViewById(R.id.ivFlashlight);
        tvFlashlight = findViewById(R.id.tvFlashlight);
        line = findViewById(R.id.ivLine);
        findViewById(R.id.ivBack).setOnClickListener(this);
        findViewById(R.id.ivPhoto).setOnClickListener(this);
        findViewById(R.id.llFlashlight).setOnClickListener(this);
        // The RemoteView is built only once permission is granted; denial ends the screen with
        // fail(0), reported as a cancellation. settingPass resumes the view only if it already
        // exists.
        new ZMASPermission(this).request(new String[]{Manifest.permission.CAMERA}, new PermissionListener() {
            @Override
            public void accept(boolean isAllow) {
                if (isAllow) {
                    initRemoteView(savedInstanceState);
                } else {
                    //摄像头权限申请失败
                    fail(0);
                }
            }

            @Override
            public void settingPass() {
                if (remoteView != null) {
                    remoteView.onResume();
                }
            }
        });

        if (getIntent() != null && getIntent().getExtras() != null) {
            // START_TYPE must be a decimal string when present, since Integer.parseInt throws on
            // anything else; a missing key gives 0.
            startType = Integer.parseInt(getIntent().getExtras().getString("START_TYPE", "0"));
        }
    }

    /**
     * 初始化扫码框
     */
    private void initRemoteView(Bundle savedInstanceState) {
        RemoteView.Builder builder = new RemoteView.Builder();
        builder.setContext(this);
        // Single mode turns continuous scanning off; multiple mode keeps the camera delivering
        // results, and isScanning filters them.
        if (!isMultipleEnable) {
            builder.setContinuouslyScan(false);
        }
        builder.setFormat(0);

        scanRunnable = new ZMasScanRunnable(this);

        // The frame bitmap is needed both for saving the image path and for multi-code analysis.
        if (enableReturnImagePath || isMultipleEnable) {
            builder.enableReturnBitmap();
        }

        builder.setFormat(0);
        remoteView = builder.build();
        remoteView.onCreate(savedInstanceState);
        remoteView.setOnResultCallback(result -> {
            //如果现在还在处理了 这次扫码就不接受
            if (isScanning) {
                ZMasScanLog.d("扫码进行中 不接收结果");
                return;
            }
            // An empty or unreadable result ends the screen with fail(1), in multiple mode as
            // well.
            if (result == null || result.length == 0 || result[0] == null || TextUtils.isEmpty(result[0].getOriginalValue())) {
                fail(1);
            } else {
                if (!isMultipleEnable) {
                    vibrator();
                    // Source 0 marks a single live-camera code; finish follows because success
                    // doesn't close the screen itself.
                    success(result[0].getOriginalValue(), result[0].getScanType(), 0, result[0].getOriginalBitmap());
                    finish();
                } else {
                    isScanning = true;
                    ZMasScanLog.d("扫码进行中 开始绘制");
                    Bitmap bitmap = result[0].getOriginalBitmap();
                    // Removing any queued runnable first keeps at most one analysis pending; the
                    // runnable then runs 250 ms later through this handler.
                    handler.removeCallbacks(scanRunnable);
                    scanRunnable.setBitmap(bitmap);
                    handler.postDelayed(scanRunnable, 250);
                }
            }
        });
        flScan.addView(remoteView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void multipleHandler(Bitmap bitmap) {
        // Photo mode analyses the whole still frame, which can yield several codes.
        HmsScanAnalyzerOptions options = new HmsScanAnalyzerOptions.Creator().setHmsScanTypes(0).setPhotoMode(true).create();

        // Without a context in the AGConnect instance the analyzer isn't run and the screen fails
        // with type 1.
        if (AGConnectInstance.getInstance().getContext() == null) {
            fail(1);
            return;
        }

        // Asynchronous; results arrive in the success and failure listeners below.
        Task<List<HmsScan>> task = new HmsScanAnalyzer(options).analyzInAsyn(MLFrame.fromBitmap(bitmap));
        task.addOnSuccessListener(hmsScans -> {
            if (hmsScans != null && hmsScans.size() > 0) {
                //识别成功
                if (hmsScans.size() == 1) {
                    ZMasScanLog.d("扫码结果 拿到了二维码 只有一个");
                    vibrator();

                    success(hmsScans.get(0).getOriginalValue(), hmsScans.get(0).getScanType(), 0, hmsScans.get(0).getOriginalBitmap());
                    finish();
                    return;
                }

                //如果存在多个
                createScanBackground(bitmap);
                ZMasScanLog.d("扫码结果 拿到了二维码 存在多个");

                // The scan line is hidden and its animation stopped while the arrows are shown.
                line.setVisibility(View.GONE);
                animation.cancel();

                // One arrow per code, with one vibration after the last arrow is added. isScanning
                // stays true, so camera results are ignored until an arrow is tapped or the screen
                // is left.
                for (int i = 0; i < hmsScans.size(); i++) {
                    HmsScan hmsScan = hmsScans.get(i);
                    createArrow(hmsScan, hmsScan.getOriginalBitmap());
                    if (i == hmsScans.size() - 1) {
                        //震动提示
                        vibrator();
                    }
                }
            } else {
                // No code found: clearing isScanning lets the next camera result start a new
                // analysis.
                isScanning = false;
                ZMasScanLog.d("扫码结果 没有拿到二维码 重置扫码");
            }

        }).addOnFailureListener(e -> {
            Log.w("AsyncError", e);
            // An analysis error ends the screen the same way as finding no code.
            fail(1);
        });
    }

    /**
     * 生成无法操作的背景帮助理解扫码结果
     */
    private void createScanBackground(Bitmap bitmap) {
        ImageView ivLight = new ImageView(this);
        // The cast below relies on addView having given the image FrameLayout layout params.
        remoteView.addView(ivLight);
        ivLight.setScaleType(ImageView.ScaleType.FIT_XY);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) ivLight.getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        ivLight.setLayoutParams(layoutParams);
        ivLight.setImageBitmap(bitmap);
    }

    private void createArrow(HmsScan scanResult, Bitmap bitmap) {
        //获取当前二维码的预览坐标
        Rect rect = scanResult.getBorderRect();
        //生成二维码对应的指向箭头
        ImageView ivLight = new ImageView(this);
        remoteView.addView(ivLight);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) ivLight.getLayoutParams();
        // A 120 by 120 px arrow whose top-left corner sits at the code's centre X and 200 px below
        // its centre Y; e.g. a border rect centred at (300, 500) puts the corner at (300, 700),
        // spanning to (420, 820).
        layoutParams.width = 120;
        layoutParams.height = 120;
        layoutParams.setMargins(rect.centerX(), (rect.centerY() + 200), 0, 0);
        ivLight.setLayoutParams(layoutParams);
        // Tapping an arrow reports that code with source 1 and the full analysed frame.
        ivLight.setOnClickListener(v -> {
            //为多个箭头增加点击事件
            ZMasScanLog.d("这个码的结果shi  " + scanResult.getOriginalValue());
            success(scanResult.getOriginalValue(), scanResult.getScanType(), 1, bitmap);
            finish();
        });

        //设置箭头资源给ImageView
        if (!isDestroy(this)) {
            // Skipped once the activity is finishing or destroyed, since Glide.with rejects a
            // destroyed activity.
            Glide.with(this).load(R.mipmap.zmas_sdk_scan).diskCacheStrategy(DiskCacheStrategy.ALL).into(ivLight);
        }
    }

    /**
     * Activity是否已经销毁
     */
    private boolean isDestroy(Activity activity) {
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }

    /**
     * 扫码成功 振动一下
     */
    private void vibrator() {
        // A 300 ms vibration, only on devices that have a vibrator.
        Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator.hasVibrator()) {
            vibrator.vibrate(300);
        }
    }

    /**
     * 获取到的扫码结果  返回上一页面
     */
    private void success(String result, int codeType, int source, Bitmap originalBitmap) {

        // Stays null when saving is off, no bitmap came with the result, or saving throws; the
        // result is still delivered.
        String imagePath = null;
        if (enableReturnImagePath && originalBitmap != null) {
            try {
                // Saved under the app's files directory in zmas/scan/image with a fixed file name.
                File dir = new File(getFilesDir(), "zmas" + File.separator + "scan" + File.separator + "image");
                imagePath = BitMapUtil.saveBitmap(originalBitmap, dir.getAbsolutePath(), "ScanCurrentQrCode.png");
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        int scanType;
        // Maps the HMS format to three codes: 0 for QR, 1 for the listed linear formats, 2 for
        // everything else; e.g. EAN-13 gives 1 and Data Matrix gives 2.
        if (codeType == HmsScan.QRCODE_SCAN_TYPE) {
            scanType = 0;
        } else if (codeType == HmsScan.EAN13_SCAN_TYPE
                || codeType == HmsScan.EAN8_SCAN_TYPE
                || codeType == HmsScan.CODE39_SCAN_TYPE
                || codeType == HmsScan.CODE93_SCAN_TYPE
                || codeType == HmsScan.CODE128_SCAN_TYPE
                || codeType == HmsScan.UPCCODE_A_SCAN_TYPE
                || codeType == HmsScan.UPCCODE_E_SCAN_TYPE
                || codeType == HmsScan.CODABAR_SCAN_TYPE
                || codeType == HmsScan.ITF14_SCAN_TYPE) {
            scanType = 1;
        } else {
            scanType = 2;
        }

        if (startType == 0) {
            Intent intent = new Intent();
            intent.putExtra("SCAN_RESULT", result);
            intent.putExtra("SCAN_TYPE", scanType);
            intent.putExtra("SCAN_CANCEL", false);
            intent.putExtra("SCAN_SOURCE", source);
            intent.putExtra("SCAN_IMAGE_PATH", imagePath);
            // RESULT_OK is used for failures too; callers tell them apart by SCAN_CANCEL and
            // SCAN_FAIL.
            setResult(Activity.RESULT_OK, intent);
        } else {
            // Both onResult overloads are called; the four-argument one does nothing unless the
            // listener overrides it. With no listener registered the result is dropped.
            ScanListener listener = ZMASScanManager.getInstance().getScanListener();
            if (listener != null) {
                listener.onResult(result, scanType, source);
                listener.onResult(result, scanType, source, imagePath);
            }
        }
    }

    /**
     * 扫码失败 返回上一页面
     */
    private void fail(@ScanFailType int type) {
        // SCAN_CANCEL is true only for type 0 (permission denied, back); 1 means no code or a
        // failed analysis, 2 an empty picker selection, 3 a picked file that couldn't be decoded.
        if (startType == 0) {
            Intent intent = new Intent();
            intent.putExtra("SCAN_CANCEL", type == 0);
            intent.putExtra("SCAN_FAIL", type);
            setResult(Activity.RESULT_OK, intent);
        } else {
            ScanListener listener = ZMASScanManager.getInstance().getScanListener();
            if (listener != null) {
                listener.onFail(type);
            }
        }
        // fail closes the screen itself, unlike success.
        finish();
    }

    @Override
    public void onBackPressed() {
        fail(0);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == R.id.ivBack) {
            fail(0);
        } else if (id == R.id.ivPhoto) {
            PhotoPicker.getInstance()
                    .setSwitchType(ImageSwitchType.SINGLE)
                    .setCanPreView(false)
                    .setShowOriginalDrawing(false)
                    .setSelectResultCallBack((list, isOriginalChecked) -> {
                        // Decoding waits 300 ms after the picker returns, and only the first
                        // picked path is used.
                        v.postDelayed(() -> {
                            if (list == null || list.isEmpty()) {
                                fail(2);
                                return;
                            }
                            Bitmap bitmap = BitmapFactory.decodeFile(list.get(0));
                            if (bitmap == null) {
                                fail(3);
                                return;
                            }
                            HmsScanAnalyzerOptions options = new HmsScanAnalyzerOptions.Creator().setHmsScanTypes(0).setPhotoMode(true).create();
                            // Synchronous decode of the picked image; only the first code is
                            // taken, with source 1 marking an image.
                            HmsScan[] hmsScans = ScanUtil.decodeWithBitmap(this, bitmap, options);
                            if (hmsScans == null || hmsScans.length <= 0 || hmsScans[0] == null || TextUtils.isEmpty(hmsScans[0].getOriginalValue())) {
                                fail(1);
                            } else {
                                vibrator();
                                success(hmsScans[0].getOriginalValue(), hmsScans[0].getScanType(), 1, bitmap);
                                finish();
                            }
                        }, 300);
                    })
                    .launch(this);
        } else if (id == R.id.llFlashlight) {
            // Toggles first, then reads the new state so the icon and label match it.
            remoteView.switchLight();
            ivFlashlight.setImageResource(remoteView.getLightStatus() ? R.mipmap.zmas_sdk_scan_flashlight_on : R.mipmap.zmas_sdk_scan_flashlight_off);
            tvFlashlight.setText(remoteView.getLightStatus() ? "轻触关闭" : "轻触照亮");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (remoteView != null) {
            remoteView.onResume();
        }

        // Built once: the line moves from 200 px down to 200 px plus half the screen height, e.g.
        // on a 2400 px screen from 200 to 1400 over 3 seconds, repeating forever. Each resume
        // restarts it and reshows the line hidden for multi-code results.
        if (animation == null) {
            int height = getResources().getDisplayMetrics().heightPixels;
            animation = new TranslateAnimation(0, 0, 200, 200 + (height / 2.0f));
        }

        line.setVisibility(View.VISIBLE);
        animation.setDuration(3000);
        animation.setRepeatCount(Animation.INFINITE);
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
        // onResume always runs before onPause, so the animation exists here.
        animation.cancel();
        if (remoteView != null) {
            remoteView.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (remoteView != null) {
            remoteView.onDestroy();
        }

        // Cancels any pending multi-code analysis and drops the references.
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
        // Every finish, whether from success, fail or a direct call, also calls the manager's
        // onDestroy.
        ZMASScanManager.getInstance().onDestroy();
    }

    /**
     * Static nested, so it holds only the listener and no implicit reference to an outer instance;
     * setBitmap replaces the frame before each post, and run passes along the latest one.
     */
    public static class ZMasScanRunnable implements Runnable {

        private Bitmap bitmap;

        private IZMasScanListener listener;

        public ZMasScanRunnable(IZMasScanListener listener) {
            this.listener = listener;
        }

        public void setBitmap(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        @Override
        public void run() {
            listener.multipleHandler(bitmap);
        }
    }
}
