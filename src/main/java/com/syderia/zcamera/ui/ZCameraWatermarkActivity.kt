/*
 * Shows a live camera preview under a watermark built from ZCameraSDK.waterInfo (address, time,
 * date with trueName), takes a still and, when the user confirms it, saves an image and passes its
 * path to ZCameraSDK.callback. Each onResume requests permissions and then calls initListener and
 * createCamera, which open the selected lens and put CameraPreview and OverCameraView into
 * cameraPreviewLayout. The shutter stores JPEG bytes in mImageByte, stops the preview and calls
 * refreshUi(true) for review mode; in review mode cancel restarts the preview. mIsTake gates touch
 * focus and what cancel does, while isCameraPre picks the lens and how captureScreen saves.
 * onPause releases the camera and onDestroy clears the SDK callback.
 */
package com.syderia.zcamera.ui

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.hardware.Camera
import android.os.Bundle
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.widget.RelativeLayout
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.syderia.zcamera.sdk.R
import com.syderia.zcamera.sdk.ZCameraSDK
import com.syderia.zcamera.sdk.databinding.ZcameraWatermarkActivityBinding
import com.syderia.zcamera.utils.FileUtil
import com.syderia.zcamera.utils.ZCameraImageUtil
import com.brivitro.framework.PermissionManager
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class ZCameraWatermarkActivity : AppCompatActivity() {
    private lateinit var mViewBinding: ZcameraWatermarkActivityBinding
    private var mCameraBottomSheetDialog: ZCameraBottomSheetDialog? = null
    /**
     * True while a captured picture is under review; changed only through refreshUi.
     */
    private var mIsTake = false
    private var isFlashing = false
    /**
     * True selects the front lens; toggled by ivPrePhoto and read again on resume and in
     * captureScreen.
     */
    private var isCameraPre = false
    /**
     * Blocks new touch-focus requests until autoFocusCallback clears it.
     */
    private var isFocusing = false
    /**
     * JPEG data from the last takePicture, dropped when the user retakes.
     */
    var mImageByte: ByteArray? = null
    var mCamera: Camera? = null
    private var mOverCameraView: OverCameraView? = null
    /**
     * Filled in by captureScreen and then passed to ZCameraSDK.callback.
     */
    private var imagePath: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mViewBinding = ZcameraWatermarkActivityBinding.inflate(layoutInflater)
        setContentView(mViewBinding.root)
        window.statusBarColor = ContextCompat.getColor(this, android.R.color.black)
        // In review mode this discards the capture and goes back to the live preview; otherwise it
        // closes the activity.
        mViewBinding.tvCancel.setOnClickListener {
            if (mIsTake) {
                refreshUi(false)
                mCamera?.startPreview()
                mImageByte = null
            } else {
                finish()
            }
        }
        initData()
        updateWatermarkPosition()
        // The callback argument only decides whether to update; the label text is read again from
        // waterInfo.address.
        ZCameraSDK.addressAdapter?.refreshLocationInfo {
            if (it.isNotEmpty()) {
                mViewBinding.tvLocation.text = ZCameraSDK.waterInfo.address
            }
        }
    }

    private fun initData() {
        mViewBinding.tvLocation.text = ZCameraSDK.waterInfo.address
        mViewBinding.tvTime.text = getTime()
        // Date and trueName share one label, on two lines.
        mViewBinding.tvDate.text = "${getDate()}\n${ZCameraSDK.waterInfo.trueName}"
        // With an empty address the icon and label keep their layout defaults; otherwise
        // showLocation decides whether the label shows.
        if (ZCameraSDK.waterInfo.address.isNotEmpty()) {
            mViewBinding.ivLocationLogo.visibility = View.VISIBLE
            mViewBinding.tvLocation.visibility =
                if (ZCameraSDK.waterInfo.showLocation) View.VISIBLE else View.GONE
        }
        mViewBinding.tvTime.visibility =
            if (ZCameraSDK.waterInfo.showDate) View.VISIBLE else View.GONE
        // The colour string goes through Color.parseColor and is applied to the location and time
        // labels only, not the date label.
        if (ZCameraSDK.waterInfo.color.isNotEmpty()) {
            mViewBinding.tvLocation.setTextColor(Color.parseColor(ZCameraSDK.waterInfo.color))
            mViewBinding.tvTime.setTextColor(Color.parseColor(ZCameraSDK.waterInfo.color))
        }
        mViewBinding.tvLocation.textSize = ZCameraSDK.waterInfo.locationSize
        mViewBinding.tvTime.textSize = ZCameraSDK.waterInfo.size
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Touches are ignored while a frozen picture is under review, so no focus can start then.
        if (mIsTake) return false
        // Only ACTION_DOWN starts a focus, and only when no earlier request is still pending.
        if (event.action == MotionEvent.ACTION_DOWN && !isFocusing) {
            val x = event.x
            val y = event.y
            isFocusing = true
            if (mCamera != null && !mIsTake) {
                mOverCameraView?.setTouchFoucusRect(mCamera, autoFocusCallback, x, y)
            }
        }
        return super.onTouchEvent(event)
    }

    /**
     * Clears isFocusing whether or not focus succeeded, so the next touch can focus again, and
     * removes the drawn focus rectangle.
     */
    private val autoFocusCallback =
        Camera.AutoFocusCallback { success, camera ->
            isFocusing = false
            mOverCameraView?.setFoucuing(false)
            mOverCameraView?.disDrawTouchFocusRect()
        }

    private fun initListener() {
        mViewBinding.ivTake.setOnClickListener {
            try {
                // Only the JPEG callback (fourth argument) is given; shutter, raw and postview
                // callbacks are null.
                mCamera?.takePicture(null, null, null, object : Camera.PictureCallback {
                    override fun onPictureTaken(data: ByteArray, camera: Camera?) {
                        mImageByte = data
                        refreshUi(true)
                        // Stopping the preview keeps the captured frame on screen; tvCancel starts
                        // it again.
                        mCamera?.stopPreview()
                    }
                })
            } catch (e: java.lang.Exception) {
                Log.e("ZCameraWatermarkActivity", " e := ${e.message}")
            }
        }

        mViewBinding.ivFlash.setOnClickListener {
            try {
                isFlashing = !isFlashing
                mViewBinding.ivFlash.setImageResource(if (isFlashing) R.drawable.zcamera_flash_open else R.drawable.zcamera_flash_close)
                mCamera?.parameters?.let {
                    // Torch mode keeps the light on continuously rather than firing only at
                    // capture.
                    it.flashMode = if (isFlashing) Camera.Parameters.FLASH_MODE_TORCH else Camera.Parameters.FLASH_MODE_OFF
                    mCamera?.parameters = it
                }
            } catch (e: Exception) {
                Toast.makeText(this@ZCameraWatermarkActivity, "该设备不支持闪光灯", Toast.LENGTH_SHORT)
                    .show()
            }
        }

        mViewBinding.ivWatermark.setOnClickListener {
            mCameraBottomSheetDialog = ZCameraBottomSheetDialog.newInstance()
            mCameraBottomSheetDialog?.show(supportFragmentManager)
        }

        mViewBinding.ivPrePhoto.setOnClickListener {
            // Each tap flips the lens; createCamera releases the current camera before opening the
            // other one.
            isCameraPre = !isCameraPre
            if (isCameraPre) {
                createCamera(Camera.CameraInfo.CAMERA_FACING_FRONT)
            } else {
                createCamera(Camera.CameraInfo.CAMERA_FACING_BACK)
            }
        }

        mViewBinding.ivUsePhoto.setOnClickListener {
            val bitmap =
                BitmapFactory.decodeByteArray(mImageByte, 0, mImageByte?.size ?: 0)
            // A landscape-shaped decode, e.g. 4000x3000, is turned 90 degrees to 3000x4000; a
            // portrait one is used as is.
            val rotateBitmap =
                if (bitmap.width > bitmap.height) ZCameraImageUtil.rotateBitmap(
                    bitmap,
                    90f
                ) else bitmap
            // Crop offsets are half the heights of the top and bottom bars.
            val bitmapCrop = ZCameraSDK.cropBitmap(
                resources, rotateBitmap,
                mViewBinding.fgTop.height / 2, mViewBinding.fgBottom.height / 2
            )
            // The cropped photo is set on ivPre only for the duration of captureScreen and removed
            // right after.
            mViewBinding.ivPre.background = BitmapDrawable(resources, bitmapCrop)
            captureScreen()
            mViewBinding.ivPre.background = null
            // The second argument is always null on this path.
            ZCameraSDK.callback?.invoke(imagePath, null)
            finish()
        }
    }

    /**
     * When isLeftTop is set, the bottom-alignment rule is removed so the block sits at the top;
     * otherwise it is pinned to the parent bottom. Assigning layoutParams again applies the
     * change.
     */
    fun updateWatermarkPosition() {
        val layoutParams = mViewBinding.rlWatermarkPosition.layoutParams as RelativeLayout.LayoutParams
        if (ZCameraSDK.isLeftTop) {
            layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
        } else {
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE)
        }
        mViewBinding.rlWatermarkPosition.layoutParams = layoutParams
    }

    private fun captureScreen() {
        try {
            // The drawing cache is on only long enough to make temBitmap from it.
            mViewBinding.rlMaskingOut.isDrawingCacheEnabled = true
            val temBitmap = Bitmap.createBitmap(mViewBinding.rlMaskingOut.drawingCache)
            mViewBinding.rlMaskingOut.isDrawingCacheEnabled = false
            // Default path: a watermark folder under cacheDir, with the file named by the current
            // time in milliseconds.
            imagePath = String.format(
                Locale.getDefault(),
                "/%s/watermark/%d.jpg",
                cacheDir.path, System.currentTimeMillis()
            )
            // A non-empty waterInfo.imagePath replaces the default path.
            if (ZCameraSDK.waterInfo.imagePath.isNotEmpty()) {
                imagePath = ZCameraSDK.waterInfo.imagePath
            }
            if (isCameraPre) {
                // Front camera: save the raw picture flipped instead of the screen capture
                val outBitmap =
                    BitmapFactory.decodeByteArray(mImageByte, 0, mImageByte?.size ?: 0)
                // This branch saves the decoded picture flipped vertically, without the watermark
                // views that temBitmap holds.
                FileUtil.saveBitmap2File(ZCameraImageUtil.reverseBitmapVertically(outBitmap), imagePath)
            } else {
                FileUtil.saveBitmap2File(temBitmap, imagePath)
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    /**
     * isTask true means review mode: the watermark and lens buttons hide, the use-photo button
     * shows and the cancel label changes.
     */
    fun refreshUi(isTask: Boolean = false) {
        mIsTake = isTask
        mViewBinding.ivWatermark.visibility = if (isTask) View.GONE else View.VISIBLE
        mViewBinding.ivPrePhoto.visibility = if (isTask) View.GONE else View.VISIBLE
        mViewBinding.tvCancel.text = if (isTask) "重拍" else "取消"
        mViewBinding.ivUsePhoto.visibility = if (isTask) View.VISIBLE else View.GONE
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so after permission is granted listeners are set again and the
        // camera is reopened on the lens that isCameraPre selects.
        PermissionManager.getInstance().request(this, object : PermissionManager.PermissionsListener {
                override fun onPermissionResult(isAllPermissionGranted: Boolean) {
                    if (isAllPermissionGranted) {
                        initListener()
                        createCamera(if (isCameraPre) Camera.CameraInfo.CAMERA_FACING_FRONT else Camera.CameraInfo.CAMERA_FACING_BACK)
                    } else {
                        Toast.makeText(
                            this@ZCameraWatermarkActivity,
                            "此功能需要相机权限，请在打开相机权限后使用",
                            Toast.LENGTH_LONG
                        ).show()
                    }
                }
            }, android.Manifest.permission.CAMERA,
            android.Manifest.permission.READ_EXTERNAL_STORAGE,
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE)

    }


    /**
     * Releasing first keeps a single open camera and leaves only the new views in the layout.
     * OverCameraView starts with a focus point at (10, 10).
     */
    private fun createCamera(cameraId: Int) {
        release()
        mCamera = Camera.open(cameraId)
        val cameraPreview = CameraPreview(this, mCamera)
        mOverCameraView = OverCameraView(this)
        mOverCameraView?.setTouchFoucusRect(
            mCamera,
            autoFocusCallback,
            10f,
            10f
        )
        // The preview is added before the overlay, so the overlay draws above it.
        mViewBinding.cameraPreviewLayout.addView(cameraPreview)
        mViewBinding.cameraPreviewLayout.addView(mOverCameraView)
    }

    @SuppressLint("SimpleDateFormat")
    private fun getDate(): String {
        val dateFormat = SimpleDateFormat("yyyy-MM-dd")
        val date = Date()
        return dateFormat.format(date)
    }

    @SuppressLint("SimpleDateFormat")
    private fun getTime(): String {
        val dateFormat = SimpleDateFormat("HH:mm")
        val date = Date()
        return dateFormat.format(date)
    }

    /**
     * mCamera keeps its reference here; createCamera replaces it at once and onPause sets it to
     * null.
     */
    private fun release() {
        if (mCamera != null) {
            mCamera!!.release()
        }
        mViewBinding.cameraPreviewLayout.removeAllViews()
        mOverCameraView = null
    }

    override fun onPause() {
        super.onPause()
        release()
        // With mCamera null, touch focus and the buttons do nothing with the camera until onResume
        // opens it again.
        mCamera = null
    }

    override fun onDestroy() {
        super.onDestroy()
        // The callback lives on the shared SDK object, so it is cleared when this screen is
        // destroyed.
        ZCameraSDK.callback = null
    }
}
