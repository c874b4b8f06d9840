/*
 * Runs a portrait, full-screen camera scanning screen for cards. It opens the first back-facing
 * camera and shows the preview in a custom layout with a dimmed mask and corner marks around a
 * guide rectangle. Frames arrive through a one-shot preview callback. Each frame is queued into a
 * single-slot queue for a worker thread, which runs detectBorder on the guide area, rotates the
 * found corners into portrait coordinates, checks them against the guide and, on a match, calls
 * recognizeCard. The worker re-arms the callback only after handling a frame, and a handler
 * message with code 100 repeats auto-focus every two seconds while a camera is held.
 */
package com.pelrofen.idcardscan.sdk.key;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;

/**
 * The activity is its own preview callback: onResume registers it as the one-shot callback, and
 * the detect thread registers it again after each frame that does not end the loop.
 */
public class ISBaseScanActivityJH extends Activity implements Camera.PreviewCallback {

    /**
     * Only the exact value ORIENTATION_VERTICAL has an effect, turning on mSmallCardRectMode; any
     * other value, or no value, keeps the tall guide rectangle.
     */
    public static final String EXTRA_KEY_ORIENTATION = "EXTRA_KEY_ORIENTATION";
    public static final String ORIENTATION_HORIZONTAL = "ORIENTATION_HORIZONTAL";

    public static final String ORIENTATION_VERTICAL = "ORIENTATION_VERTICAL";
    /**
     * The two color extras are read in onCreate with their own defaults, so when an intent is
     * present they replace the field initializers below.
     */
    public static final String EXTRA_KEY_COLOR_MATCH = "EXTRA_KEY_COLOR_MATCH";
    public static final String EXTRA_KEY_COLOR_NORMAL = "EXTRA_KEY_COLOR_NORMAL";
    public static final String EXTRA_KEY_TIPS = "EXTRA_KEY_TIPS";
    /**
     * When true, addTipsView also adds a close button and a flash toggle next to the tip text.
     */
    public static final String EXTRA_KEY_SHOW_CLOSE = "EXTRA_KEY_SHOW_CLOSE";
    public static final String EXTRA_KEY_TIPS_FONT_SIZE = "EXTRA_KEY_TIPS_FONT_SIZE";
    public static final String EXTRA_KEY_TIPS_FONT_COLOR = "EXTRA_KEY_TIPS_FONT_COLOR";  //提示字体颜色
    public static final String EXTRA_KEY_BOOL_SUPPORT_PAD_UI = "EXTRA_KEY_BOOL_SUPPORT_PAD_UI";  //是否支持平板界面
    public static final String EXTRA_KEY_BOOL_ALL_SCREEN = "EXTRA_KEY_BOOL_ALL_SCREEN";  //是否支持全屏模式

    public static final String EXTRA_KEY_APP_KEY = "EXTRA_KEY_APP_KEY";
    public static final String EXTRA_KEY_DEBUG_MODE = "EXTRA_KEY_DEBUG_MODE";
    private final String TAG = "ISCardScanActivity";
    /**
     * Set in onCreate and bounds the loop that searches for a back-facing camera.
     */
    int numberOfCameras;
    int cameraCurrentlyLocked;
    // The first rear facing camera
    int defaultCameraId;
    /**
     * Non-null from a successful Camera.open in onResume until onPause. onPause clears it before
     * release, so the focus handler, tap listener, flash buttons and resumePreviewCallback see
     * null after that.
     */
    Camera mCamera;
    private Preview mPreview;
    RelativeLayout mRootView;
    /**
     * Created on the first preview frame in onPreviewFrame and kept for the activity's life;
     * onDestroy stops it through a sentinel frame.
     */
    DetectThread mDetectThread;
    /**
     * Tip text for non-bank cards; null when the intent does not carry it. The worker thread also
     * restores it after a recognizeCard result of -3.
     */
    private String mTips = null;
    /**
     * Passed to TextView.setTextSize(float), so it is in scaled pixels; 16 by default.
     */
    int tipFontSize;
    private int tipFontColor = Color.WHITE;
    /**
     * Set only through setCardType. It chooses the tip string and whether DetectView draws the
     * card-number template.
     */
    private boolean mPreviewForBankCard = false;
    TextView tips;
    /**
     * Starts false in this class. When true it draws the detected border and preview size, and
     * logs the flattened camera parameters.
     */
    boolean mDebugMode = false;
    //小卡模式,竖向预览
    boolean mSmallCardRectMode = false;
    /**
     * Overwritten in onCreate whenever the intent is present, with defaults that differ from these
     * initializers.
     */
    private int mColorNormal = 0xff2a7df3;
    private int mColorMatch = 0xff01d2ff;
    private boolean mShowClose = false;
    /**
     * When true, Preview.onLayout stretches the surface over the whole view instead of keeping the
     * preview's aspect ratio.
     */
    private boolean mBoolSupportPad = false;

    /**
     * Guards addTipsView, which runs from DetectView.onSizeChanged and can be called more than
     * once.
     */
    boolean mHasAddTips = false;

    public ISBaseScanActivityJH() {
    }


    /**
     * Bound to the thread that constructs the activity. Message 100 is a self-rescheduling focus
     * loop: each tick asks for auto-focus and posts the next tick 2000 ms later, but only while
     * mCamera is non-null. onPreviewFrame and onResume start it, and onDestroy removes pending
     * ticks.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 100) {
                try {
                    if (mCamera != null) {
                        // A null callback means the focus result is ignored; autoFocus can throw
                        // when the preview is not running, which is caught so the loop keeps
                        // going.
                        mCamera.autoFocus(null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (mCamera != null) {
                    // A null camera, as after onPause, ends the loop at this tick.
                    mHandler.sendEmptyMessageDelayed(100, 2000);
                }
            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locks the screen to portrait; setDisplayOrientation and the rotated tips and buttons in
        // addTipsView work from that fixed orientation.
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // FLAG_SECURE blocks screenshots and keeps the content off non-secure displays.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        Log.e("ISBaseScanActivity", "coming no set requestWindowFeature");
        Intent intent = getIntent();
        String orientation = null;
        if (intent != null) {
            orientation = intent.getStringExtra(EXTRA_KEY_ORIENTATION);

            // With an intent present, the defaults are white for the matched color, green for the
            // normal color, 16 for the font size and true for mBoolSupportPad.
            mColorMatch = intent.getIntExtra(EXTRA_KEY_COLOR_MATCH, 0xffffffff);
            mColorNormal = intent.getIntExtra(EXTRA_KEY_COLOR_NORMAL, 0xff00ff00);
            mTips = intent.getStringExtra(EXTRA_KEY_TIPS);
            mShowClose = intent.getBooleanExtra(EXTRA_KEY_SHOW_CLOSE, false);
            tipFontSize = intent.getIntExtra(EXTRA_KEY_TIPS_FONT_SIZE, 16);
            tipFontColor = intent.getIntExtra(EXTRA_KEY_TIPS_FONT_COLOR, tipFontColor);
            // The value comes from EXTRA_KEY_BOOL_ALL_SCREEN and lands in mBoolSupportPad, which
            // Preview.onLayout reads.
            mBoolSupportPad = intent.getBooleanExtra(EXTRA_KEY_BOOL_ALL_SCREEN, true);  //暂时默认一直true
        }

        // The null check comes first, so a missing extra leaves small-card mode off.
        if (orientation != null && orientation.equals(ORIENTATION_VERTICAL)) {
            mSmallCardRectMode = true;
        }
        mPreview = new Preview(this);
        float density = getResources().getDisplayMetrics().density;
        RelativeLayout rl = new RelativeLayout(this);
        // A semi-transparent grey shows wherever the preview does not cover the root, such as the
        // bands that onLayout leaves when it letterboxes the surface.
        rl.setBackgroundColor(0xAA666666);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        rl.addView(mPreview, lp);

        lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        lp.bottomMargin = (int) (50 * density);
        setContentView(rl);
        Log.e("ISBaseScanActivity", "coming setContentView");
        Window window = this.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // API 12 to 18 take the first branch and 19 and above the second; API 11 and below get
        // neither, so only FLAG_FULLSCREEN hides the status bar there.
        if (Build.VERSION.SDK_INT > 11
                && Build.VERSION.SDK_INT < 19) { // lower api
            View v = this.getWindow().getDecorView();
            v.setSystemUiVisibility(View.GONE);
        } else if (Build.VERSION.SDK_INT >= 19) {
            //for new api versions.
            View decorView = getWindow().getDecorView();
            // Sticky immersive mode hides both bars and lets them reappear only for a moment after
            // a swipe from the edge.
            int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            decorView.setSystemUiVisibility(uiOptions);
        }
        if (Build.VERSION.SDK_INT >= 19) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }

        mRootView = rl;
        numberOfCameras = Camera.getNumberOfCameras();
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        // Takes the first camera that reports back-facing. An index whose getCameraInfo throws is
        // skipped quietly.
        for (int i = 0; i < numberOfCameras; i++) {
            Log.e("Camera index", "" + i);
            try {
                Camera.getCameraInfo(i, cameraInfo);
                if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                    Log.e("Camera defaultCameraId", "" + i);
                    defaultCameraId = i;
                    break;
                }
            } catch (Exception e) {

            }
        }
        // Creates a "bcs" directory at the root of external storage. The boolean result of mkdir
        // is not checked, so an existing directory and a failed create look the same here.
        String sdcardPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        File f = new File(sdcardPath + "/bcs");
        f.mkdir();
        // A tap on the preview asks for one auto-focus, separate from the two-second handler loop.
        mPreview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (mCamera != null) {
                        mCamera.autoFocus(null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Values for setCardType; only TYPE_BANKCARD is tested, so any other value means the non-bank
     * path.
     */
    protected final int TYPE_BANKCARD = 0;
    protected final int TYPE_IDCARD = 1;


    /**
     * Called from DetectView.onSizeChanged with the guide rectangle's top edge. It adds the tip
     * text and, when mShowClose is set, close and flash buttons. Small-card mode uses an upright
     * layout, and the other mode rotates every view 90 degrees. A missing or undecodable asset
     * returns before any button is added and before mHasAddTips is set.
     */
    protected void addTipsView(int y) {
        if (mHasAddTips) return;
        tips = new TextView(this);
        tips.setTextSize(tipFontSize);
        tips.setTextColor(tipFontColor);
        // For bank cards the text comes from Resource.getTipsString(true) and mTips is ignored.
        if (mPreviewForBankCard) {
            tips.setText(Resource.getTipsString(true));
        } else {
            tips.setText(mTips);
        }
        ImageView closeView = new ImageView(this);
        ImageView flashImageView = new ImageView(this);
        RelativeLayout.LayoutParams closeLp = null;
        RelativeLayout.LayoutParams flashLp = null;

        // setRotation, used in the other branch, needs API 11, so older devices always use this
        // upright layout.
        if (mSmallCardRectMode || Build.VERSION.SDK_INT < 11) {
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            tips.setGravity(Gravity.CENTER_HORIZONTAL);
            lp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
            // The tip sits 50 dp above the guide's top edge; for example a top of 400 px at
            // density 2 gives a top margin of 300 px.
            lp.topMargin = (int) (y - 50 * getResources().getDisplayMetrics().density);
            mRootView.addView(tips, lp);
            float density = getResources().getDisplayMetrics().density;
            //引导View竖向模式
            if (mShowClose) {
                try {
                    BitmapFactory.Options opt = new BitmapFactory.Options();
                    opt.inSampleSize = 1;
                    // getAssets().open throws IOException for a missing asset, which the catch
                    // below handles, so neither button is added.
                    closeView.setImageBitmap(BitmapFactory.decodeStream(getAssets().open("cui_close.png"), null,
                            opt));
                    RelativeLayout.LayoutParams closeViewLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT);
                    closeViewLp.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
                    closeViewLp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
                    closeViewLp.leftMargin = (int) (20 * density);
                    // A 30 dp square at 20 dp from the left and 30 dp from the top; at density 3
                    // that is 90 by 90 px at 60 px left and 90 px down.
                    int space = (int) (30 * density);
                    closeViewLp.topMargin = space;
                    closeViewLp.width = space;
                    closeViewLp.height = space;
                    closeView.setFocusableInTouchMode(false);
                    closeView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Log.e("closeImageViewonClick", "onClick");
                            // Cancels and finishes directly, unlike the rotated layout's close
                            // button, which calls closePreviewUI.
                            setResult(RESULT_CANCELED);
                            finish();
                        }
                    });
                    closeLp = closeViewLp;

                    //加入背景光设置
                    BitmapFactory.Options opt1 = new BitmapFactory.Options();
                    opt1.inSampleSize = 1;

                    final Bitmap flashBitmap = BitmapFactory.decodeStream(getAssets().open("cui_flash.png"), null,
                            opt1);
                    final Bitmap flashCloseBitmap = BitmapFactory.decodeStream(getAssets().open("cui_flash_close.png"), null,
                            opt1);

                    // Both flash images must decode; otherwise the method returns before the close
                    // button, already prepared, is added at the end.
                    if (flashBitmap == null) return;
                    if (flashCloseBitmap == null) return;
                    // The flash starts with the "off" image, matching the initial false value of
                    // isFlight.
                    flashImageView.setImageBitmap(flashCloseBitmap);
                    RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT);
                    lp1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                    lp1.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
                    lp1.rightMargin = (int) (20 * density);
                    lp1.bottomMargin = (int) (80 * density);
                    // A 60 dp square, 80 dp above the bottom and centred horizontally.
                    lp1.width = lp1.height = (int) (60 * density);
                    flashImageView.setFocusableInTouchMode(false);
                    flashImageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // isFlight records the last requested state and the icon changes with
                            // it. turnLightOff and turnLightOn return quietly when the camera is
                            // null or lacks the mode, so the icon can change even when the lamp
                            // does not.
                            if (isFlight) {
                                //close flash
                                flashImageView.setImageBitmap(flashCloseBitmap);
                                turnLightOff(mCamera);
                                isFlight = false;

                            } else {
                                //open flash
                                flashImageView.setImageBitmap(flashBitmap);
                                turnLightOn(mCamera);
                                isFlight = true;

                            }

                        }
                    });
                    flashLp = lp1;
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
        } else {
            // The tip view is a full screen width wide, then rotated 90 degrees about its centre.
            // The negative right margin puts that centre 20 dp from the right edge: width 1080 at
            // density 3 gives 60 - 540 = -480, so the view spans x 480 to 1560 with its centre at
            // 1020.
            int width = getResources().getDisplayMetrics().widthPixels;
            float density = getResources().getDisplayMetrics().density;
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width, RelativeLayout.LayoutParams.WRAP_CONTENT);
            lp.rightMargin = (int) (20 * density) - width / 2;

            tips.setRotation(90);
            tips.setGravity(Gravity.CENTER);
            lp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            mRootView.addView(tips, lp);

            //引导View横向模式
            if (mShowClose) {
                try {
                    BitmapFactory.Options opt = new BitmapFactory.Options();
                    opt.inSampleSize = 1;
                    Bitmap closeBitmap = BitmapFactory.decodeStream(getAssets().open("cui_close.png"), null,
                            opt);
                    // Unlike the upright branch, a null close image here returns before the flash
                    // images are loaded.
                    if (closeBitmap == null) return;
                    closeView.setImageBitmap(closeBitmap);
                    closeLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT);
                    closeLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                    closeLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);


                    Log.e("density", density + "");
                    Log.e("width", width + "");
                    // Close button at the bottom right, 20 dp from the right and 30 dp from the
                    // bottom, rotated to match the sideways text.
                    closeLp.rightMargin = (int) (20 * density);
                    int space = (int) (30 * density);
                    closeLp.bottomMargin = space;
                    closeView.setFocusableInTouchMode(false);
                    closeView.setRotation(90);
                    closeView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Log.e("closeImageViewonClick", "onClick");
                            // closePreviewUI is an empty hook in this class, so this button does
                            // nothing unless a subclass overrides it.
                            closePreviewUI();
                        }
                    });


                    //加入背景光设置
                    BitmapFactory.Options opt1 = new BitmapFactory.Options();
                    opt1.inSampleSize = 1;

                    final Bitmap flashBitmap = BitmapFactory.decodeStream(getAssets().open("cui_flash.png"), null,
                            opt1);
                    final Bitmap flashCloseBitmap = BitmapFactory.decodeStream(getAssets().open("cui_flash_close.png"), null,
                            opt1);

                    if (flashBitmap == null) return;
                    if (flashCloseBitmap == null) return;
                    flashImageView.setImageBitmap(flashCloseBitmap);
                    RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT);
                    lp1.addRule(RelativeLayout.ALIGN_TOP, RelativeLayout.TRUE);
                    lp1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);


                    Log.e("density", density + "");
                    Log.e("width", width + "");
                    lp1.rightMargin = (int) (20 * density);
                    // The flash toggle reuses the 30 dp spacing as its top margin, mirroring the
                    // close button at the bottom.
                    lp1.topMargin = space;
                    flashImageView.setFocusableInTouchMode(false);
                    flashImageView.setRotation(90);
                    flashImageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // Same toggle logic as the upright branch; both listeners share the
                            // activity-wide isFlight flag.
                            if (isFlight) {
                                //close flash
                                flashImageView.setImageBitmap(flashCloseBitmap);
                                turnLightOff(mCamera);
                                isFlight = false;

                            } else {
                                //open flash
                                flashImageView.setImageBitmap(flashBitmap);
                                turnLightOn(mCamera);
                                isFlight = true;

                            }

                        }
                    });

                    flashLp = lp1;

                } catch (IOException e) {
                    // The IOException returns before the buttons are added and before mHasAddTips
                    // is set.
                    return;
                }

            }
        }


        // The buttons are added after the tips, and RelativeLayout draws later children on top, so
        // they sit above the text and preview.
        if (mShowClose) {
            if (closeLp != null)
                mRootView.addView(closeView, closeLp);

            if (flashLp != null) {
                mRootView.addView(flashImageView, flashLp);
            }
        }

        mHasAddTips = true;
    }

    /**
     * Only the flash click listeners change it; it starts false to match the initial "off" icon.
     */
    boolean isFlight = false;

    /**
     * 启动闪光灯
     */
    public static void turnLightOn(Camera mCamera) {
        if (mCamera == null) {
            return;
        }
        Camera.Parameters parameters = mCamera.getParameters();
        if (parameters == null) {
            return;
        }
        List<String> flashModes = parameters.getSupportedFlashModes();
        if (flashModes == null) {
            return;
        }
        String flashMode = parameters.getFlashMode();
        if (!Camera.Parameters.FLASH_MODE_TORCH.equals(flashMode)) {
            if (flashModes.contains(Camera.Parameters.FLASH_MODE_TORCH)) {
                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                mCamera.setParameters(parameters);
            }
        }
    }

    /**
     * Mirrors turnLightOn for FLASH_MODE_OFF, and logs instead of throwing when the camera does
     * not list that mode.
     */
    public static void turnLightOff(Camera mCamera) {
        if (mCamera == null) {
            return;
        }
        Camera.Parameters parameters = mCamera.getParameters();
        if (parameters == null) {
            return;
        }
        List<String> flashModes = parameters.getSupportedFlashModes();
        String flashMode = parameters.getFlashMode();
        if (flashModes == null) {
            return;
        }
        if (!Camera.Parameters.FLASH_MODE_OFF.equals(flashMode)) {
            if (flashModes.contains(Camera.Parameters.FLASH_MODE_OFF)) {
                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                mCamera.setParameters(parameters);
            } else {
                Log.d("turnLightOff", "FLASH_MODE_OFF not supported");
            }
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Queues the stop sentinel; a frame still waiting in the capacity-1 queue is dropped
        // first.
        if (mDetectThread != null) {
            mDetectThread.stopRun();
        }
        // Drops any pending focus tick; a tick already running still checks mCamera before posting
        // again.
        mHandler.removeMessages(100);
    }


    /**
     * addTipsView reads this flag only on its single run, while DetectView.onDraw reads it on
     * every draw. A later call therefore changes the number template but not the tip text.
     */
    protected void setCardType(final int type) {
        mPreviewForBankCard = (type == TYPE_BANKCARD);
    }


    @Override
    protected void onResume() {
        super.onResume();

        try {
            mCamera = Camera.open(defaultCameraId);
        } catch (RuntimeException ex) {
            ex.printStackTrace();
            // An open failure, for example when another app holds the camera, leaves mCamera null
            // and shows a dialog that finishes the activity.
            showFailedDialogAndFinish();
            return;
        }
        cameraCurrentlyLocked = defaultCameraId;
        mPreview.setCamera(mCamera);
        setDisplayOrientation();
        try {
            // Registering here means the first frame after startPreview reaches onPreviewFrame.
            mCamera.setOneShotPreviewCallback(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (mNeedInitCameraInResume) {
            mPreview.surfaceCreated(mPreview.mHolder);
            // surfaceChanged builds the camera parameters from mPreviewSize, which the last
            // measure set; the width and height passed here reach only its log line.
            mPreview.surfaceChanged(mPreview.mHolder, 0, mPreview.mSurfaceView.getWidth(), mPreview.mSurfaceView.getHeight());
            mHandler.sendEmptyMessageDelayed(100, 100);
        }
        // Set after every successful open, so the next resume reinitialises unless
        // surfaceDestroyed clears the flag first.
        mNeedInitCameraInResume = true;
    }

    boolean mNeedInitCameraInResume = false;

    /**
     * The dialog cannot be dismissed with back; its OK button finishes the activity.
     */
    void showFailedDialogAndFinish() {
        new AlertDialog.Builder(this)
                .setMessage(Resource.getCameraErrorString())
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        })
                .create().show();
    }

    /**
     * Applies the usual back-camera formula. With a sensor orientation of 90 and display rotation
     * 0, the result is (90 - 0 + 360) % 360 = 90. With the screen locked to portrait, the rotation
     * is normally ROTATION_0.
     */
    void setDisplayOrientation() {
        Camera.CameraInfo info =
                new Camera.CameraInfo();
        Camera.getCameraInfo(defaultCameraId, info);
        int rotation = getWindowManager().getDefaultDisplay()
                .getRotation();
        int degrees = 0;
        switch (rotation) {
            case Surface.ROTATION_0:
                degrees = 0;
                break;
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
        }
        int result = (info.orientation - degrees + 360) % 360;
        try {
            mCamera.setDisplayOrientation(result);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * A null list gives false; otherwise it reports whether the value appears in the list.
     */
    public boolean isSupported(String value, List<String> supported) {
        return supported == null ? false : supported.indexOf(value) >= 0;
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mCamera != null) {
            Camera tmp = mCamera;
            mCamera = null;
            try {
                tmp.setOneShotPreviewCallback(null);
                mPreview.setCamera(null);
                tmp.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Holds the camera SurfaceView and the DetectView overlay and lays both out on the same
     * rectangle. As the surface's callback it attaches the camera, sets parameters and starts or
     * stops the preview.
     */
    class Preview extends ViewGroup implements SurfaceHolder.Callback {
        SurfaceView mSurfaceView;
        SurfaceHolder mHolder;
        Camera.Size mPreviewSize;
        List<Camera.Size> mSupportedPreviewSizes;
        /**
         * This is the Preview's own reference, separate from the activity field with the same
         * name, and is set only through setCamera.
         */
        Camera mCamera;
        ImageView closeImageView;
        DetectView mDetectView;

        Preview(Context context) {
            super(context);
            mSurfaceView = new SurfaceView(context);
            addView(mSurfaceView);
            mDetectView = new DetectView(context);
            addView(mDetectView);

            mHolder = mSurfaceView.getHolder();
            // Before API 11 a surface for camera preview had to use push buffers.
            if (Build.VERSION.SDK_INT < 11) {
                mHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
            }
            mHolder.addCallback(this);
        }

        /**
         * A non-null camera refreshes the supported size list and requests layout, so onMeasure
         * picks a preview size. A null camera keeps the old list.
         */
        public void setCamera(Camera camera) {
            mCamera = camera;
            if (mCamera != null) {
                try {
                    mSupportedPreviewSizes = mCamera.getParameters()
                            .getSupportedPreviewSizes();
                    requestLayout();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
           // Under MATCH_PARENT both specs are exact, so the view takes its parent's full size.
           int mWidth = resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec);
           int mHeight = resolveSize(getSuggestedMinimumHeight(), heightMeasureSpec);

            setMeasuredDimension(mWidth, mHeight);
            Log.e(TAG, "xxxx onMesaure " + mWidth + " " + mHeight);
            if (mSupportedPreviewSizes != null) {
                // Width and height are passed swapped because camera sizes are landscape. A 1080 x
                // 2340 view asks for ratio 2340 / 1080 = 2.17 with target height 1080. A width of
                // 1440, outside the range 721 to 1080, falls back to a target height of 720.
                mPreviewSize = getOptimalPreviewSize(mSupportedPreviewSizes, mHeight, mWidth, mWidth > 720 && mWidth <= 1080 ? mWidth : 720);
                // If no size passes the 16:9 filter, the chooser falls back to the closest height
                // of any ratio, so mPreviewSize is set whenever sizes are listed.
                Log.e(TAG, "xxxx mPreviewSize " + mPreviewSize.width + " " + mPreviewSize.height);
            }

        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            // Only the first child, the SurfaceView, is tested for existence; the DetectView is
            // laid out to the same rectangle so the overlay lines up with the image.
            if (changed && getChildCount() > 0) {
                final View child = getChildAt(0);

                final int width = r - l;
                final int height = b - t;

                int previewWidth = width;
                int previewHeight = height;
                // With the default true value of mBoolSupportPad, the preview dimensions equal the
                // view's, the comparison below is false and both children fill the view. Otherwise
                // the camera size is swapped into portrait order.
                if (!mBoolSupportPad && mPreviewSize != null) {
                    previewWidth = mPreviewSize.height;
                    previewHeight = mPreviewSize.width;
                }

                // Center the child SurfaceView within the parent.
                if (width * previewHeight > height * previewWidth) {
                    final int scaledChildWidth = previewWidth * height
                            / previewHeight;
                    child.layout((width - scaledChildWidth) / 2, 0,
                            (width + scaledChildWidth) / 2, height);
                    mDetectView.layout((width - scaledChildWidth) / 2, 0,
                            (width + scaledChildWidth) / 2, height);
                } else {
                    final int scaledChildHeight = previewHeight * width
                            / previewWidth;
                    child.layout(0, (height - scaledChildHeight) / 2, width,
                            (height + scaledChildHeight) / 2);
                    mDetectView.layout(0, (height - scaledChildHeight) / 2, width,
                            (height + scaledChildHeight) / 2);
                }
            }


        }

        /**
         * A failure to attach the surface shows the camera error dialog, which finishes the
         * activity.
         */
        public void surfaceCreated(SurfaceHolder holder) {
            // The Surface has been created, tell the camera where to draw.
            try {
                if (mCamera != null) {
                    mCamera.setPreviewDisplay(holder);
                }
            } catch (Exception exception) {
                showFailedDialogAndFinish();
                Log.e(TAG, "IOException caused by setPreviewDisplay()",
                        exception);
            }

        }

        /**
         * Clearing the flag makes the next onResume leave setup to the system's surface callbacks
         * instead of calling them on a surface that no longer exists.
         */
        public void surfaceDestroyed(SurfaceHolder holder) {
            // Surface will be destroyed when we return, so stop the preview.
            if (mCamera != null) {
                try {
                    mCamera.stopPreview();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            mNeedInitCameraInResume = false;
        }

        /**
         * Picks a size within 0.2 of the target ratio that is also close to 16:9 (within 0.02 of
         * 1.77), minimising the distance of size.height to choose. The fallback drops only the
         * target-ratio test; the 16:9 test stays, and when the camera offers no 16:9 size the
         * closest height of any ratio is taken.
         */
        private Camera.Size getOptimalPreviewSize(List<Camera.Size> sizes, int w, int h, int choose) {
            final double ASPECT_TOLERANCE = 0.2;
            // For example, w = 2340 and h = 1080 give target 2.17. A 1920 x 1080 size has ratio
            // 1.778, off by more than 0.2, so the first loop rejects it. The 16:9 fallback then
            // picks it as the height closest to the target 1080.
            double targetRatio = (double) w / h;
            if (sizes == null)
                return null;
            Camera.Size optimalSize = null;
            double minDiff = Double.MAX_VALUE;

            int targetHeight = choose;

            // Try to find an size match aspect ratio and size
            for (Camera.Size size : sizes) {
                Log.e("size list:", size.width + ",h:" + size.height);
                double ratio = (double) size.width / size.height;
                if (Math.abs(ratio - targetRatio) > ASPECT_TOLERANCE)
                    continue;
                // The strict comparison keeps the first listed size when two heights are equally
                // close to the target.
                if (Math.abs(size.height - targetHeight) < minDiff && Math.abs(ratio - 1.77f) < 0.02) {
                    optimalSize = size;
                    minDiff = Math.abs(size.height - targetHeight);
                    Log.e("optimalSize:", optimalSize.width + ",h:" + optimalSize.height);
                }
            }

            // Cannot find the one match the aspect ratio, ignore the
            // requirement
            if (optimalSize == null) {
                minDiff = Double.MAX_VALUE;
                for (Camera.Size size : sizes) {
                    double ratio = (double) size.width / size.height;
                    if (Math.abs(size.height - targetHeight) < minDiff && Math.abs(ratio - 1.77f) < 0.02) {
                        optimalSize = size;
                        Log.e("optimalSize null:", optimalSize.width + ",h:" + optimalSize.height);
                        minDiff = Math.abs(size.height - targetHeight);
                    }
                }
            }
            if (optimalSize == null) {
                minDiff = Double.MAX_VALUE;
                for (Camera.Size size : sizes) {
                    // The last fallback ignores aspect ratio entirely and takes the height nearest
                    // the target.
                    if (Math.abs(size.height - targetHeight) < minDiff) {
                        optimalSize = size;
                        minDiff = Math.abs(size.height - targetHeight);
                    }
                }
            }
            return optimalSize;
        }

        /**
         * If mPreviewSize is still null here, the dereference throws; the catch below logs it and
         * the preview is not started.
         */
        public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
            // Now that the size is known, set up the camera parameters and
            // begin
            // the preview.
            Log.e(TAG, "fox20190724-xxxx surfaceChanged " + w + ", " + h);
            if (mCamera != null) {
                try {
                    Camera.Parameters parameters = mCamera.getParameters();
                    parameters.setPreviewSize(mPreviewSize.width, mPreviewSize.height);
                    // NV21 is the layout that yuv2rgba decodes and that the worker passes
                    // unchanged to detectBorder and recognizeCard.
                    parameters.setPreviewFormat(ImageFormat.NV21);
                    requestLayout();
                    // The overlay uses this size only to scale debug drawings.
                    mDetectView.setPreviewSize(mPreviewSize.width, mPreviewSize.height);
                    {
                        // A picture size equal to the preview size wins at once; otherwise the
                        // size with a pixel count nearest 4,000,000 is used. From 4000x3000 (off
                        // by 8,000,000), 2592x1944 (off by 1,038,848) and 1920x1080 (off by
                        // 1,926,400), it picks 2592x1944.
                        List<Camera.Size> pictureSizes = parameters.getSupportedPictureSizes();
                        int defaultSize = 4000000;
                        int curSize = Integer.MAX_VALUE;
                        Camera.Size maxPicSize = null;
                        for (Camera.Size size : pictureSizes) {
                            if (size.width == mPreviewSize.width && mPreviewSize.height == size.height) { //优先与preview相同的尺寸
                                maxPicSize = size;
                                break;
                            }
                            Log.e(TAG, "xxxx pictureSizes " + size.width + ", " + size.height);
                            if (Math.abs(size.width * size.height - defaultSize) < curSize) { //否则取最接近4M像素的尺寸
                                maxPicSize = size;
                                curSize = Math.abs(size.width * size.height - defaultSize);
                            }
                        }
                        if (maxPicSize != null) {
                            parameters.setPictureSize(maxPicSize.width, maxPicSize.height);
                            Log.e(TAG, "xxxxxxxxxxx setPictureSize " + maxPicSize.width + "," + maxPicSize.height);
                        }
                    }

                    // All parameter changes go out in one setParameters call before startPreview,
                    // so the first frames already use the chosen size and format.
                    mCamera.setParameters(parameters);
                    Log.e("mDebugMode", mDebugMode + "  ");
                    if (mDebugMode) {
                        Log.e(TAG, "xxx  " + parameters.flatten());
                    }
                    mCamera.startPreview();
                } catch (Exception e) {
                    e.printStackTrace();
                }


            }

        }

        /**
         * Called from the detect thread; DetectView stores the values and redraws through
         * postInvalidate, which may be called off the UI thread.
         */
        public void showBorder(int[] border, boolean isMatch) {
            mDetectView.showBorder(border, isMatch);
        }
    }

    ;

    /**
     * Draws over the preview: it dims everything outside a rounded guide rectangle, draws the four
     * corner marks in the normal or matched color, and can add the bank-card number template and
     * debug lines.
     */
    class DetectView extends View {
        Path mClipPath = new Path();
        RectF mClipRect = new RectF();
        /**
         * The field initializers are replaced in the constructor by density-scaled pixel values.
         */
        float mRadius = 12;
        int mRectWidth = 9;
        int previewWidth;
        int previewHeight;
        /**
         * Eight ints holding four x,y corners in portrait preview pixels, or null when no card is
         * found. It is written by the detect thread and read in onDraw.
         */
        int[] border;
        boolean match;
        Paint paint;
        Paint mTextPaint;
        String result;
        float mNumSize;
        float mDateSize;

        public DetectView(Context context) {
            super(context);
            paint = new Paint();
            paint.setStyle(Paint.Style.STROKE);
            paint.setAntiAlias(true);
            float density = getResources().getDisplayMetrics().density;
            mRadius = 12 * density;
            mRectWidth = (int) (9 * density);
            paint.setTextSize(16 * density);
            // Canvas.clipPath was not supported on hardware-accelerated canvases before API 18, so
            // this view draws with a software layer.
            if (Build.VERSION.SDK_INT > 11) {
                setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            }


            mTextPaint = new Paint();
            mTextPaint.setColor(0xffeeeeee);
            mTextPaint.setAntiAlias(true);
            mNumSize = 30 * density;
            mDateSize = 20 * density;
            cornerSize = 30 * density;
            cornerStrokeWidth = 4 * density;
        }

        /**
         * The assignments happen on the detect thread; postInvalidate queues onDraw on the UI
         * thread to use them.
         */
        public void showBorder(int[] border, boolean match) {
            this.border = border;
            this.match = match;
            postInvalidate();
        }

        /**
         * These are the camera's landscape dimensions; onDraw divides by previewHeight because the
         * rotated preview is previewHeight wide on screen.
         */
        public void setPreviewSize(int w, int h) {
            previewWidth = w;
            previewHeight = h;
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
            upateClipRegion();
            addTipsView((int) mClipRect.top);
        }

        /**
         * For a 1080 x 1920 view, small-card mode gives l = 54 and a 972-wide rectangle 600.7
         * tall, with t = 659.6 and b = 1260.4. The other mode gives l = 135 and a 810-wide
         * rectangle 1310.7 tall, with t = 304.7 and b = 1615.3.
         */
        public void upateClipRegion() {
            float l;
            float r;
            float t;
            float b;
            if (mSmallCardRectMode) {
                l = getWidth() * 0.05f;
                r = getWidth() - l;
                float w = getWidth() - l - l;
                t = (getHeight() - w * 0.618f) / 2;
                b = getHeight() - t;
            } else {
                l = getWidth() * 0.125f;
                r = getWidth() - l;
                float w = getWidth() - l - l;
                t = (getHeight() - w / 0.618f) / 2;
                b = getHeight() - t;
            }
            Log.e("upateClipRegion ", getWidth() + ",getHeight():" + getHeight());
            Log.e("upateClipRegion ", l + ",right:" + r + ",top:" + t + ",bottom:" + b);
            mClipPath.reset();
            mClipRect.set(l, t, r, b);
            mClipPath.addRoundRect(mClipRect, mRadius, mRadius, Path.Direction.CW);
        }

        /**
         * Draws a placeholder card number at 35/54 of the height and a date row height / 6 lower,
         * both centred. For a height of 600 that is y = 388.9 and 488.9. Both callers pass
         * mTextPaint, so the given size applies to both rows.
         */
        void drawVisualNumber(Canvas canvas, float width, float height, Paint paint, float size) {

            float center = width / 2;
            float y = height * 35 / 54;

            paint.setTextAlign(Paint.Align.CENTER);
            mTextPaint.setTextSize(size);
            canvas.drawText(" 0000  0000  0000  0000", center, y, paint);
            float offset = height / 6;
            canvas.drawText("      00/00", center, offset + y, mTextPaint);

        }


        @Override
        public void onDraw(Canvas canvas) {
            // Save, clip to the area outside the rounded rectangle, fill it with translucent
            // black, then restore. Removing the clip lets the corner lines below draw over the
            // rectangle's edge.
            canvas.save();
            canvas.clipPath(mClipPath, Region.Op.DIFFERENCE);
            canvas.drawColor(0xaa000000);
            canvas.restore();

            if (mPreviewForBankCard) {
                canvas.save();
                // In the tall guide, the origin moves to the top-right corner and the canvas turns
                // 90 degrees, so the template runs down the long side; height and width are passed
                // swapped to match.
                if (!mSmallCardRectMode) {
                    canvas.translate(mClipRect.right, mClipRect.top);
                    canvas.rotate(90f, 0, 0);
                    drawVisualNumber(canvas, mClipRect.height(), mClipRect.width(), mTextPaint, mNumSize);
                } else {
                    canvas.translate(mClipRect.left, mClipRect.top);
                    // Small-card mode draws upright from the top-left corner at four fifths of the
                    // number size.
                    drawVisualNumber(canvas, mClipRect.width(), mClipRect.height(), mTextPaint, mNumSize * 4 / 5);
                }
                canvas.restore();
            }

            if (mDebugMode) {
                if (border != null) {
                    paint.setStrokeWidth(3);
                    paint.setColor(0xff0000ff);
                    // The scale maps portrait preview pixels to view pixels; a 1080-wide view over
                    // a 1920x1080 preview gives s = 1.
                    float s = getWidth() * 1.0f / previewHeight;
                    canvas.drawLine(border[0] * s, border[1] * s, border[2] * s, border[3] * s, paint);
                    canvas.drawLine(border[2] * s, border[3] * s, border[4] * s, border[5] * s, paint);
                    canvas.drawLine(border[4] * s, border[5] * s, border[6] * s, border[7] * s, paint);
                    canvas.drawLine(border[6] * s, border[7] * s, border[0] * s, border[1] * s, paint);
                }
            }

            // match comes from the last showBorder call, so the corners change color as soon as
            // the worker reports a match.
            if (match) {
                paint.setColor(mColorMatch);
            } else {
                paint.setColor(mColorNormal);
            }
            float cornerLen = cornerSize;
            float cornerWidth = cornerStrokeWidth;
            paint.setStrokeWidth(cornerWidth);

            // Each pair of lines forms one L-shaped corner. Half-stroke offsets keep the thick
            // stroke inside the rectangle's edge instead of centred on it.
            canvas.drawLine(mClipRect.left, mClipRect.top + cornerWidth / 2, mClipRect.left + cornerLen + cornerWidth / 2, mClipRect.top + cornerWidth / 2, paint);
            canvas.drawLine(mClipRect.left + cornerWidth / 2, mClipRect.top + cornerWidth / 2, mClipRect.left + cornerWidth / 2, mClipRect.top + cornerLen + cornerWidth / 2, paint);

            canvas.drawLine(mClipRect.right - cornerLen - cornerWidth / 2, mClipRect.top + cornerWidth / 2, mClipRect.right, mClipRect.top + cornerWidth / 2, paint);
            canvas.drawLine(mClipRect.right - cornerWidth / 2, mClipRect.top + cornerWidth / 2, mClipRect.right - cornerWidth / 2, mClipRect.top + cornerLen + cornerWidth / 2, paint);

            canvas.drawLine(mClipRect.right - cornerLen - cornerWidth / 2, mClipRect.bottom - cornerWidth / 2, mClipRect.right, mClipRect.bottom - cornerWidth / 2, paint);
            canvas.drawLine(mClipRect.right - cornerWidth / 2, mClipRect.bottom - cornerLen - cornerWidth / 2, mClipRect.right - cornerWidth / 2, mClipRect.bottom - cornerWidth / 2, paint);

            canvas.drawLine(mClipRect.left, mClipRect.bottom - cornerWidth / 2, mClipRect.left + cornerLen + cornerWidth / 2, mClipRect.bottom - cornerWidth / 2, paint);
            canvas.drawLine(mClipRect.left + cornerWidth / 2, mClipRect.bottom - cornerLen - cornerWidth / 2, mClipRect.left + cornerWidth / 2, mClipRect.bottom - cornerWidth / 2, paint);

            if (mDebugMode) {
                paint.setColor(0xffffffff);
                paint.setStrokeWidth(1);
                // Uses the stroke paint, whose text size the constructor set to 16 dp.
                canvas.drawText("preview：" + previewWidth + "," + previewHeight, 100, 50, paint);
            }

        }

        /**
         * Both are set in density-scaled pixels in the constructor: 30 dp corner length and 4 dp
         * stroke width.
         */
        float cornerSize;
        float cornerStrokeWidth;

    }

    ;

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        Camera.Size size = camera.getParameters().getPreviewSize();
        if (mDetectThread == null) {
            mDetectThread = new DetectThread();
            mDetectThread.start();
            mHandler.sendEmptyMessageDelayed(100, 100);
        }
        mDetectThread.addDetect(data, size.width, size.height);
    }

    /**
     * Runs on the detect thread after each handled frame. After onPause mCamera is null and
     * nothing is registered, so frames stop until the next resume.
     */
    private void resumePreviewCallback() {
        if (mCamera != null) {
            try {
                mCamera.setOneShotPreviewCallback(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A worker that takes frames from the queue, detects the card border inside the guide area,
     * reports it to the overlay and, on a match, tries recognition. It exits on the stop sentinel,
     * on a recognition result that is positive or not a known code, or on any exception.
     */
    class DetectThread extends Thread {
        /**
         * Capacity 1: add throws IllegalStateException when a frame is already waiting. One-shot
         * scheduling normally keeps at most one frame pending, and a one-byte array acts as the
         * stop sentinel.
         */
        ArrayBlockingQueue<byte[]> mPreviewQueue = new ArrayBlockingQueue<byte[]>(1);
        int width;
        int height;
        /**
         * Counts consecutive frames in which three or more corners lined up; reset by any frame
         * with fewer.
         */
        int continue_match_time = 0;

        /**
         * Clearing first makes room, so adding the sentinel cannot fail on a full queue. The -1
         * size leaves width and height unchanged.
         */
        public void stopRun() {
            byte[] data = {(byte) 0};
            mPreviewQueue.clear();
            addDetect(data, -1, -1);
        }

        @Override
        public void run() {
            // A negative l means the guide rectangle in frame coordinates has not been computed.
            // It is computed once from the first frame's size and reused for every later frame.
            float l = -1;
            float r = -1;
            float t = -1;
            float b = -1;
            try {
                while (true) {
                    byte[] data = mPreviewQueue.take();
                    if (data.length == 1) return;
                    // This mirrors upateClipRegion with the axes swapped for the landscape frame.
                    // A 1920x1080 frame outside small-card mode gives t = 135, b = 945, l = 304.7
                    // and r = 1615.3, matching the view rectangle of a 1080x1920 screen.
                    if (l < 0) {
                        int h = height;
                        int w = width;
                        if (mSmallCardRectMode) {
                            t = h * 0.05f;
                            b = h - t;
                            float aa = (b - t) * 0.618f;
                            l = (w - aa) / 2;
                            r = w - l;
                        } else {
                            t = h * 0.125f;
                            b = h - t;
                            float aa = (b - t) / 0.618f;
                            l = (w - aa) / 2;
                            r = w - l;
                        }
                    }
                    Log.e(TAG, "XXXXXXX " + width + ", " + height + "- [ " + l + ", " + (height - b) + ", " + r + ", " + (height - t) + "]");
                    long now = System.currentTimeMillis();
                    // With those numbers the call passes the rectangle (304, 135, 1615, 945); the
                    // int casts truncate the fractions.
                    int[] ret = detectBorder(data, width, height, (int) (l), (int) (height - b), (int) (r), (int) (height - t));
                    long now2 = System.currentTimeMillis();
                    Log.e(TAG, "DetectCard retXX " + ret + "  " + (now2 - now) + "           " + Arrays.toString(ret));
                    if (ret != null) {
                        //坐标转换: (x, y) -> (height - y, x)
                        for (int i = 0; i < 4; ++i) {
                            // For example, in a 1080-high frame the point (100, 200) becomes (880,
                            // 100).
                            int temp = ret[i * 2 + 0];
                            ret[i * 2 + 0] = height - ret[i * 2 + 1];
                            ret[i * 2 + 1] = temp;
                        }
                        // Each guide side is checked against one specific returned corner within
                        // 120 px on both axes; isMatch needs at least three of the four corners to
                        // agree.
                        boolean isMatch = isMatch(((int) (t)), (int) (l), (int) (b), (int) (r), ret);
                        mPreview.showBorder(ret, isMatch);
                        if (isMatch) {
                            now = System.currentTimeMillis();
                            // A result above zero ends the thread for good. -1, -2 and -3 change
                            // the tip text and keep scanning. Any other value, including the 0
                            // returned by this class, also ends the loop without requesting
                            // another frame.
                            int isRecognized = recognizeCard(data, width, height);
                            if (isRecognized > 0) {
                                Log.e(TAG, " recognizeCard alltime:" + (System.currentTimeMillis() - now) + "           ");
                                return;
                            } else if (isRecognized == -1) {
                                // View changes must run on the UI thread, so each tip update is
                                // posted there.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (tips != null)
                                            tips.setText("注意：请将身份证正面放入预览框");
                                    }
                                });

                            } else if (isRecognized == -2) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (tips != null)
                                            tips.setText("注意：请将身份证反面放入预览框");
                                    }
                                });

                            } else if (isRecognized == -3) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (tips != null)
                                            tips.setText(mTips);
                                    }
                                });

                            } else {
                                return;
                            }
                        }
                    } else {
                        // Clears any border drawn earlier and returns the corners to the normal
                        // color.
                        mPreview.showBorder(null, false);
                    }
                    // Asking for the next frame only now limits the frame rate to the speed of
                    // detection.
                    resumePreviewCallback();
                }
            } catch (Exception e) {
                // Any exception, including InterruptedException from take, ends the thread, and no
                // further frames are requested.
                e.printStackTrace();
            }

        }

        /**
         * Counts corners within 120 px of the guide. Three or more increments continue_match_time;
         * with needcontinue at 1 the first such frame already returns true, and fewer than three
         * resets the count and returns false.
         */
        public boolean isMatch(int top, int left, int bottom, int right, int[] pts) {
            int count = 0;
            if (Math.abs(top - pts[6]) < 120 && Math.abs(left - pts[7]) < 120) {
                count++;
            }
            if (Math.abs(bottom - pts[0]) < 120 && Math.abs(left - pts[1]) < 120) {
                count++;
            }
            if (Math.abs(bottom - pts[2]) < 120 && Math.abs(right - pts[3]) < 120) {
                count++;
            }
            if (Math.abs(top - pts[4]) < 120 && Math.abs(right - pts[5]) < 120) {
                count++;
            }
            Log.e(TAG, "inside " + Arrays.toString(pts) + " <>" + top + ", " + left + ", " + bottom + ", " + right + "           " + count);

            if (count > 2) {
                continue_match_time++;
                int needcontinue = 1;

                if (continue_match_time >= needcontinue) {
                    return true;
                }
            } else {
                continue_match_time = 0;
            }
            return false;
        }

        /**
         * Called on the UI thread from onPreviewFrame and from stopRun. A positive width updates
         * the stored frame size before queuing, and add throws when the single slot is taken.
         */
        public void addDetect(byte[] data, int w, int h) {
            Log.e(TAG, "xxx adddetect " + w + " " + h);
            if (w > 0) {
                this.width = w;
                this.height = h;
            }
            mPreviewQueue.add(data);
        }
    }

    /**
     * Empty in this class; subclasses may override it.
     */
    public void updatePreviewUI(RelativeLayout rl, Camera c) {
    }


    /**
     * The rotated layout's close button calls this; it does nothing in this class.
     */
    public void closePreviewUI() {
    }

    /**
     * Converts an NV21 frame to a Bitmap by encoding it as JPEG at quality 80 and decoding that. A
     * null rect returns the whole frame. Otherwise it crops to the bounding box of four x,y points
     * and rotates by angle, plus 90 degrees in small-card mode. Any exception returns null.
     */
    protected Bitmap yuv2rgba(byte[] data, int w, int h, int[] rect, int angle) {
        try {
            YuvImage image = new YuvImage(data, ImageFormat.NV21,
                    w, h, null);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            image.compressToJpeg(new Rect(0, 0, w, h), 80, baos);
            byte jdata[] = baos.toByteArray();
            Bitmap bmp = BitmapFactory.decodeByteArray(jdata, 0,
                    jdata.length);
            if (rect == null) {
                return bmp;
            } else {
                Matrix m = new Matrix();  //对图片进行矩阵操作  矩阵就是将图片每一个像素点进行转换  对其进行平移、旋转、缩放
                m.postRotate(angle);//在矩阵中设置旋转的角度
                if (mSmallCardRectMode) {
                    m.postRotate(90);//在矩阵中设置旋转的角度
                }
                //这个是让整张图片按这个角度旋转
                int l = Integer.MAX_VALUE;
                int r = 0;
                int t = 0;
                int b = Integer.MAX_VALUE;
                for (int i = 0; i < 4; ++i) {
                    if (l > rect[i * 2 + 0]) l = rect[i * 2 + 0];
                    if (r < rect[i * 2 + 0]) r = rect[i * 2 + 0];

                    if (b > rect[i * 2 + 1]) b = rect[i * 2 + 1];
                    if (t < rect[i * 2 + 1]) t = rect[i * 2 + 1];
                }
                // The matrix rotates the cropped region, so a 90-degree turn turns a 420 x 250
                // crop into 250 x 420. A box outside the bitmap throws and ends in the catch
                // below.
                Bitmap bmp2 = Bitmap.createBitmap(bmp, l, b, r - l, t - b, m, false);
                // 第一个参数是源位图  后面四个参数定义了裁剪区域  然后是旋转矩阵
                bmp.recycle();
                return bmp2;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * Returns null here, so every frame reports no border unless a subclass overrides it. The
     * caller expects eight ints with four x,y corners in frame coordinates, and passes the frame
     * size and the guide rectangle as left, top, right, bottom.
     */
    public int[] detectBorder(byte[] data, int w, int h, int l, int t, int r, int b) {
        return null;
    }

    /**
     * Returns 0 here, which ends the detect loop on the first match. The caller treats values
     * above zero as done and -1, -2 and -3 as tip changes.
     */
    public int recognizeCard(byte[] data, int w, int h) {
        return 0;
    }
}
