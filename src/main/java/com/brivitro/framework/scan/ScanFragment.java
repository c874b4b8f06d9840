/*
 * Fragment that runs a barcode scan over a camera preview. getInstance stores the scan type in the
 * arguments, and onCreateView reads it back. Each onResume builds a new CameraManager, sets up the
 * ViewfinderView overlay and picks the decode formats. It then opens the camera, at once if the
 * surface still exists, or later from surfaceCreated. initCamera then makes the CaptureHandler,
 * which decodes frames and hands results back through handleDecode. onPause stops the handler and
 * closes the camera, and the hasSurface flag carries surface state across pause and resume.
 */
package com.brivitro.framework.scan;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.brivitro.framework.scan.camera.CameraManager;

import java.util.Collection;
import java.util.EnumSet;

/**
 * @hide
 * @description: 扫码Fragment
 */
public class ScanFragment extends Fragment implements SurfaceHolder.Callback, ICapture, IScanCallBack {

    /**
     * Bundle key written by getInstance and read in onCreateView.
     */
    public static final String SCAN_CODE_TYPE = "SCAN_CODE_TYPE";//保存类型的key
    private ViewfinderView viewfinderView;
    private boolean hasSurface;
    private CaptureHandler handler;

    /**
     * Holds a ScanType value and drives both the CameraManager setup and the set of decode
     * formats.
     */
    private @ScanType
    int scanType;//默认所有   1二维码   2条形码
    private CameraManager cameraManager;
    private Collection<BarcodeFormat> decodeFormats;
    private IScanResult iScanResult;
    private int offset;
    private float alpha = 0.3F;
    private ViewfinderView.ScanPreViewDrawListener scanPreViewDrawListener;
    private View view;

    public static ScanFragment getInstance(@ScanType int scanType) {
        ScanFragment captureFragment = new ScanFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(SCAN_CODE_TYPE, scanType);
        captureFragment.setArguments(bundle);
        return captureFragment;
    }

    public void setScanResult(IScanResult iScanResult) {
        this.iScanResult = iScanResult;
    }

    /**
     * 设置扫描框偏移量
     */
    public void setOffset(int offset) {
        this.offset = offset;
    }

    /**
     * 设置扫描框背景层的Alpha值
     *
     * @param alpha
     */
    public void setAlpha(float alpha) {
        // The value is inverted before it is stored. For example, setAlpha(0.8f) stores 0.2, which
        // onResume passes to setViewAlpha. Like offset and the draw listener, it only takes effect
        // at the next onResume.
        this.alpha = 1 - alpha;
    }

    public void setScanPreViewDrawListener(ViewfinderView.ScanPreViewDrawListener scanPreViewDrawListener) {
        this.scanPreViewDrawListener = scanPreViewDrawListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_scan_layout, container, false);
        // This relies on the arguments that getInstance sets, and falls back to ALL when the key
        // is absent.
        scanType = getArguments().getInt(SCAN_CODE_TYPE, ScanType.ALL);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A fresh CameraManager is made on each resume because onPause closes the previous driver.
        cameraManager = new CameraManager(getActivity().getApplication(), scanType);

        viewfinderView = (ViewfinderView) view.findViewById(R.id.viewfinder_view);
        viewfinderView.setScanPreViewDrawListener(scanPreViewDrawListener);
        viewfinderView.setCameraManager(cameraManager);
        viewfinderView.setViewAlpha(alpha);
        viewfinderView.setOffset(offset);

        handler = null;
        decodeFormats = null;

        // A scanType that matches no case leaves this set empty.
        decodeFormats = EnumSet.noneOf(BarcodeFormat.class);
        switch (scanType) {
            case ScanType.QR:
                decodeFormats.addAll(DecodeFormatManager.QR_CODE_FORMATS);
                break;
            case ScanType.BR:
                decodeFormats.addAll(DecodeFormatManager.PRODUCT_FORMATS);
                decodeFormats.addAll(DecodeFormatManager.INDUSTRIAL_FORMATS);
                break;
            case ScanType.ALL:
                decodeFormats.addAll(DecodeFormatManager.PRODUCT_FORMATS);
                decodeFormats.addAll(DecodeFormatManager.INDUSTRIAL_FORMATS);
                decodeFormats.addAll(DecodeFormatManager.QR_CODE_FORMATS);
                break;
        }

        SurfaceView surfaceView = (SurfaceView) view.findViewById(R.id.preview_view);
        SurfaceHolder surfaceHolder = surfaceView.getHolder();
        if (hasSurface) {
            // The activity was paused but not stopped, so the surface still exists.
            // Therefore surfaceCreated() won't be called, so init the camera here.
            initCamera(surfaceHolder);
        } else {
            // Install the callback and wait for surfaceCreated() to init the camera.
            surfaceHolder.addCallback(this);
        }
    }

    @Override
    public void onPause() {
        // The handler is stopped and cleared before the driver closes, so that initCamera creates
        // a new one on the next resume.
        if (handler != null) {
            handler.quitSynchronously();
            handler = null;
        }

        cameraManager.closeDriver();
        // The callback is removed only when no surface exists yet. When one does exist, the next
        // onResume opens the camera directly.
        if (!hasSurface) {
            SurfaceView surfaceView = (SurfaceView) view.findViewById(R.id.preview_view);
            SurfaceHolder surfaceHolder = surfaceView.getHolder();
            surfaceHolder.removeCallback(this);
        }
        super.onPause();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The guard stops a second initCamera when onResume has already handled an existing
        // surface.
        if (!hasSurface) {
            hasSurface = true;
            initCamera(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Clearing the flag makes the next onResume wait for surfaceCreated instead of opening the
        // camera at once.
        hasSurface = false;
    }

    @Override
    public ViewfinderView getViewfinderView() {
        return viewfinderView;
    }

    @Override
    public CameraManager getCameraManager() {
        return cameraManager;
    }

    @Override
    public Handler getHandler() {
        return handler;
    }

    @Override
    public void handleDecode(Result result) {
        // iScanResult must be set through setScanResult before a decode result arrives.
        iScanResult.onScanResult(result);
    }

    @Override
    public void drawViewfinder() {
        viewfinderView.drawViewfinder();
    }

    private void initCamera(SurfaceHolder surfaceHolder) {
        if (surfaceHolder == null) {
            throw new IllegalStateException("No SurfaceHolder provided");
        }
        // An already open camera returns early, so repeated calls do not reopen it.
        if (cameraManager.isOpen()) {
            return;
        }
        try {
            cameraManager.openDriver(surfaceHolder);
            if (handler == null) {
                handler = new CaptureHandler(getActivity(), decodeFormats, cameraManager, this, this);
            }
        } catch (Exception ioe) {
            ioe.printStackTrace();
            return;
        }
        return;
    }

    /**
     * 发送消息，重启扫码
     * @param delayMillis
     */
    public void reStartScan(long delayMillis) {
        // This posts restart_preview to the CaptureHandler after the delay. It does nothing when
        // the camera failed to open or the fragment is paused.
        if (handler != null) {
            handler.sendEmptyMessageDelayed(R.id.restart_preview, delayMillis);
        }
    }
}
