/*
 * Runs a full-screen camera screen that collects a series of photos, from the shutter or from the
 * album picker, into a four-column grid, and hands their file paths back through
 * ZCameraSDK.seriesCallback. photoInfoList is the shared model: it is seeded with a placeholder
 * entry named "-1" that the grid draws as the add tile, and new photos are pushed to its front so
 * that the placeholder stays last. Each capture, pick or removal changes photoInfoList first, then
 * copies it into PhotoAdapter and refreshes the complete button through updateComplete. The camera
 * is opened in onResume after the permission check and released in onPause, and createCamera
 * rebuilds the preview views each time.
 */
package com.syderia.zcamera.ui.series

import android.Manifest
import android.content.Context
import android.graphics.BitmapFactory
import android.hardware.Camera
import android.os.Bundle
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.google.android.material.imageview.ShapeableImageView
import com.vinpin.adapter.CommonAdapter
import com.vinpin.adapter.MultiItemTypeAdapter
import com.vinpin.adapter.base.ViewHolder
import com.syderia.zcamera.bean.ZCameraPhotoInfo
import com.syderia.zcamera.sdk.R
import com.syderia.zcamera.sdk.ZCameraSDK
import com.syderia.zcamera.sdk.databinding.ZcameraSeriesActivityBinding
import com.syderia.zcamera.ui.CameraPreview
import com.syderia.zcamera.ui.OverCameraView
import com.syderia.zcamera.utils.FileUtil
import com.syderia.zcamera.utils.ZBoxThreadManager
import com.syderia.zcamera.utils.ZCameraImageUtil
import com.brivitro.framework.PermissionManager
import com.brivitro.framework.photo.PhotoCloseType
import com.brivitro.framework.photo.PhotoPicker
import com.brivitro.framework.photo.listener.SelectErrorListener
import com.brivitro.framework.photo.listener.SelectResultCallBack
import com.brivitro.framework.photo.loader.PhotoLoader
import com.brivitro.framework.photo.type.ErrorType
import com.brivitro.framework.photo.type.ImageSwitchType
import com.brivitro.framework.photo.type.MediaSelectType
import com.brivitro.router.RouterRequest
import java.io.File
import java.util.LinkedList
import java.util.concurrent.atomic.AtomicInteger

class ZCameraSeriesActivity : AppCompatActivity() {

    private lateinit var mViewBinding: ZcameraSeriesActivityBinding

    private var mCamera: Camera? = null

    /**
     * Numbers capture files: each shutter press takes the next value, so files are named 1.png,
     * 2.png and so on inside imagePath.
     */
    private val imageIndex = AtomicInteger()
    private var mAdapter: PhotoAdapter? = null

    /**
     * Holds the bytes of the latest capture from the picture callback until the delayed UI task
     * clears it.
     */
    private var mImageByte: ByteArray? = null

    /**
     * Upper limit of photos in the series; stays 8 unless the router request carries a non-zero
     * maxCount.
     */
    private var mMaxCount = 8

    /**
     * Model behind the grid. It starts with only the "-1" placeholder and real photos are added at
     * the front, so the placeholder is the last element, which btnComplete relies on when it
     * removes the last entry.
     */
    private var photoInfoList = LinkedList<ZCameraPhotoInfo>()

    /**
     * Folder for captured files, built in onCreate under the app's external files directory.
     */
    private lateinit var imagePath: String

    /**
     * True while the front camera is in use; decides which camera onResume reopens and whether a
     * capture is flipped before saving.
     */
    private var isCameraPre = false

    private var mLoadingView: ZCameraLoadingView? = null

    //是否正在闪光灯中
    private var isFlashing = false

    //是否正在聚焦
    private var isFocusing = false

    private var mOverCameraView: OverCameraView? = null
    /**
     * When true, touches are ignored and the cancel button restarts the preview instead of closing
     * the screen.
     */
    private var mIsTake = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val params =
            intent.extras?.getParcelable<RouterRequest>("ROUTER_REQUEST_KEY")?.params
        // A missing param becomes "0", which keeps the default; for example, maxCount "5" sets the
        // limit to 5.
        val defaultMaxCount = params?.get("maxCount") ?: "0"
        if (defaultMaxCount.toInt() != 0) {
            mMaxCount = defaultMaxCount.toInt()
        }
        imagePath = getExternalFilesDir(null).toString() + "/photo"
        // Emptying the folder at start keeps files from earlier sessions out of this series, whose
        // numbering restarts at 1.
        FileUtil.delete(imagePath)
        ZCameraImageUtil.clear(this)
        mLoadingView = ZCameraLoadingView(this)
        mViewBinding = ZcameraSeriesActivityBinding.inflate(layoutInflater)
        setContentView(mViewBinding.root)
        val gridLayoutManager = GridLayoutManager(this, 4)
        mViewBinding.rvPhotoList.layoutManager = gridLayoutManager
        // Seeds the placeholder that the adapter draws as the add tile; it has to be the first
        // entry so that every later addFirst keeps it at the end.
        photoInfoList.add(ZCameraPhotoInfo("-1"))
        mAdapter = PhotoAdapter(this, R.layout.zcamera_photo_item, photoInfoList)
        mViewBinding.rvPhotoList.adapter = mAdapter
        window.statusBarColor = ContextCompat.getColor(this, android.R.color.black)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (mIsTake) {
            return false
        }
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                //当手按下的时候
                mOverCameraView?.isVisible = true
                // Only one focus request runs at a time; autoFocusCallback clears the flag when
                // the camera reports back.
                if (!isFocusing) {
                    val x = event.x
                    val y = event.y
                    isFocusing = true
                    mCamera?.apply {
                        if (!mIsTake) {
                            mOverCameraView?.setTouchFoucusRect(
                                this,
                                autoFocusCallback,
                                x,
                                y
                            )
                        }
                    }
                }
            }
        }
        return super.onTouchEvent(event)
    }

    /**
     * 对焦回调函数
     */
    private val autoFocusCallback: Camera.AutoFocusCallback =
        Camera.AutoFocusCallback { success, camera ->
            isFocusing = false
            // Clearing isFocusing just above lets the next touch start a new focus. The overlay
            // then drops its focusing state and erases the focus rectangle, whether or not focus
            // succeeded.
            mOverCameraView?.setFoucuing(false)
            mOverCameraView?.disDrawTouchFocusRect()
        }

    /**
     * Wires all buttons and grid clicks. onResume calls it after each granted permission check, so
     * every handler is replaced rather than added.
     */
    private fun initListener() {
        mViewBinding.ivTake.setOnClickListener {
            val currentCount = mAdapter?.datas?.size ?: 0
            // datas includes the placeholder. With the default limit of 8, a size of 9 means 8
            // photos and blocks the shot, while a size of 8 (7 photos) lets one more through.
            if (currentCount > mMaxCount) {
                Toast.makeText(this, "最大支持${mMaxCount}张", Toast.LENGTH_LONG).show()
                return@setOnClickListener
            }
            try {
                // Only the JPEG callback is given; the picture bytes arrive there after the shot.
                mCamera?.takePicture(null, null, null) { data, camera ->
                    mImageByte = data
                    val name = "${imageIndex.incrementAndGet()}.png"
                    val filePath = "$imagePath/$name"
                    // Front-camera frames are decoded and flipped with reverseBitmapVertically
                    // before saving; back-camera bytes are written unchanged.
                    if (isCameraPre) {
                        val bitmap = BitmapFactory.decodeByteArray(mImageByte, 0, mImageByte?.size ?: 0)
                        FileUtil.saveBitmap2File(ZCameraImageUtil.reverseBitmapVertically(bitmap), filePath)
                    } else {
                        FileUtil.saveBytes(data, filePath)
                    }
                    // Adding at the front shows the newest photo first and keeps the placeholder
                    // last.
                    photoInfoList.addFirst(ZCameraPhotoInfo(name, filePath))
                    mLoadingView?.showLoading()
                    // The preview stays stopped while the loading view shows, and the posted task
                    // restarts it after 300 ms together with the grid refresh.
                    mCamera?.stopPreview()
                    ZBoxThreadManager.runOnUiThread({
                        mLoadingView?.dismiss()
                        // submitData clears datas before refilling, so a separate copy of
                        // photoInfoList is passed as the source.
                        mAdapter?.submitData(ArrayList(photoInfoList))
                        updateComplete()
                        mCamera?.startPreview()
                        mImageByte = null
                    }, 300)
                }

            } catch (e: Exception) {
                Log.e("ZCameraSeriesActivity", " e := " + e.message)
            }
        }
        mViewBinding.ivPrePhoto.setOnClickListener {
            // Flips the facing and reopens; createCamera releases the old camera and its views
            // first.
            isCameraPre = !isCameraPre
            if (isCameraPre) {
                createCamera(Camera.CameraInfo.CAMERA_FACING_FRONT)
            } else {
                createCamera(Camera.CameraInfo.CAMERA_FACING_BACK)
            }
        }
        // Sets the button state for the current list before any capture; with only the
        // placeholder, the button is disabled and labelled 完成.
        updateComplete()
        mViewBinding.btnComplete.setOnClickListener {
            // Drops the trailing placeholder so only real photo paths reach the callback; the
            // screen finishes right after, so the list is not used again.
            photoInfoList.removeLast()
            val paths = mutableListOf<String>().apply {
                photoInfoList.forEach {
                    add(it.path)
                }
            }
            ZCameraSDK.seriesCallback?.invoke(paths)
            finish()
        }
        mViewBinding.tvCancel.setOnClickListener {
            if (mIsTake) {
                mCamera?.startPreview()
                mImageByte = null
            } else {
                finish()
            }
        }
        mAdapter?.setOnItemClickListener(object :
            MultiItemTypeAdapter.OnItemClickListener<ZCameraPhotoInfo> {
            override fun onItemClick(view: View, holder: RecyclerView.ViewHolder?, position: Int) {
                val photoInfo = mAdapter?.datas?.get(position)
                // The placeholder tile has no file to preview; its add action is handled by the
                // listener that the adapter sets in convert.
                if (photoInfo?.name != "-1") {
                    //点击图片
                    ZCameraPreviewActivity.startActivity(
                        this@ZCameraSeriesActivity, view, mAdapter?.datas?.get(position)?.path
                    )
                }
            }

            override fun onItemLongClick(
                view: View,
                holder: RecyclerView.ViewHolder?,
                position: Int
            ): Boolean {
                return false
            }
        })
        mViewBinding.ivFlash.setOnClickListener {
            try {
                // The flash is driven as a torch that stays on until toggled off; a failure while
                // reading or setting parameters is reported as no flash support.
                isFlashing = !isFlashing
                mViewBinding.ivFlash.setImageResource(
                    if (isFlashing) R.drawable.zcamera_flash_open else R.drawable.zcamera_flash_close
                )
                val parameters = mCamera?.parameters
                parameters?.flashMode =
                    if (isFlashing) Camera.Parameters.FLASH_MODE_TORCH else Camera.Parameters.FLASH_MODE_OFF
                mCamera?.parameters = parameters
            } catch (e: Exception) {
                Toast.makeText(this, "该设备不支持闪光灯", Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Enables completion only when a real photo exists and shows the count without the
     * placeholder; for example, three photos give size 4 and the label 完成(3).
     */
    private fun updateComplete() {
        mViewBinding.btnComplete.isEnabled = photoInfoList.size > 1
        val num = if (photoInfoList.size > 1) "(${photoInfoList.size - 1})" else ""
        mViewBinding.btnComplete.text = "完成$num"
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so listeners are set again and the current camera is reopened each
        // time permission passes.
        PermissionManager.getInstance().request(this, object : PermissionManager.PermissionsListener {
            override fun onPermissionResult(isPass: Boolean) {
                if (isPass) {
                    initListener()
                    createCamera(if (isCameraPre) Camera.CameraInfo.CAMERA_FACING_FRONT else Camera.CameraInfo.CAMERA_FACING_BACK)
                } else {
                    Toast.makeText(this@ZCameraSeriesActivity,
                        "此功能需要相机权限，请在打开相机权限后使用", Toast.LENGTH_LONG).show()
                }
            }
        }, Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE)
    }

    /**
     * Applies the same limit check as the shutter, then opens the multi-select album picker with
     * room for the photos still allowed; with limit 8 and 3 photos (size 4), it may pick 8 - 4 + 1
     * = 5.
     */
    fun takeAlbum() {
        val currentCount = mAdapter?.datas?.size ?: 0
        if (currentCount > mMaxCount) {
            Toast.makeText(this, "最大支持${mMaxCount}张", Toast.LENGTH_LONG).show()
            return
        }
        PhotoPicker.getInstance()
            .setMaxCount(mMaxCount - photoInfoList.size + 1)
            .setMediaSelectType(MediaSelectType.PHOTO)
            .setSwitchType(ImageSwitchType.MULTI)
            .setPhotoCloseType(PhotoCloseType.TEXT)
            .setCloseTxt("取消")
            .setPhotoLoader(object : PhotoLoader {
                override fun load(imageView: ImageView, path: String) {
                    Glide.with(this@ZCameraSeriesActivity).load(path).into(imageView)
                }
            })
            .setFileMaxSize(1024 * 1024 * 30)
            .setSelectResultCallBack(object : SelectResultCallBack {
                override fun onResult(pathList: MutableList<String>, isOriginal: Boolean) {
                    // Each picked path goes to the front like a capture, keeping the placeholder
                    // last; the picked files are referenced at their own paths, not copied into
                    // imagePath.
                    pathList.forEach {
                        val file = File(it)
                        photoInfoList.addFirst(ZCameraPhotoInfo(file.name, it))
                    }
                    updateAdapter()
                }
            })
            .setSelectErrorCallBack(object : SelectErrorListener {
                override fun onError(type: ErrorType): Boolean {
                    return false
                }
            })
            .launch(this)
    }

    /**
     * Called from a tile's remove icon; the model is edited first, then the grid and the button
     * are refreshed from it.
     */
    fun removePhotoInfo(info: ZCameraPhotoInfo) {
        photoInfoList.remove(info)
        mAdapter?.submitData(ArrayList(photoInfoList))
        updateComplete()
    }

    private fun updateAdapter() {
        mAdapter?.submitData(ArrayList(photoInfoList))
        updateComplete()
    }

    /**
     * Tears down any previous camera and views first, because Camera.open fails while this app
     * still holds the camera. The overlay starts hidden and is primed with the camera and focus
     * callback at (10, 10); a touch shows it.
     */
    private fun createCamera(cameraPreviewId: Int) {
        release()
        mCamera = Camera.open(cameraPreviewId)
        val mPreview = CameraPreview(this, mCamera)
        mOverCameraView = OverCameraView(this)
        mOverCameraView?.isVisible = false
        mOverCameraView?.setTouchFoucusRect(mCamera, autoFocusCallback, 10f, 10f)
        mViewBinding.cameraPreviewLayout.addView(mPreview)
        mViewBinding.cameraPreviewLayout.addView(mOverCameraView)
    }

    /**
     * Releasing here frees the camera for other apps; onResume reopens it.
     */
    override fun onPause() {
        super.onPause()
        release()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops the callback so it is not held past this screen.
        ZCameraSDK.seriesCallback = null
    }

    /**
     * Works with no camera open, since mCamera is null-checked; removing all views also discards
     * the old preview and overlay.
     */
    private fun release() {
        mCamera?.release()
        mCamera = null
        mViewBinding.cameraPreviewLayout.removeAllViews()
        mOverCameraView = null
    }


    /**
     * Grid adapter over ZCameraPhotoInfo; its context has to be a ZCameraSeriesActivity, because
     * the tile buttons cast it and call back into it.
     */
    class PhotoAdapter(
        val context: Context,
        layoutId: Int,
        list: MutableList<ZCameraPhotoInfo>
    ) : CommonAdapter<ZCameraPhotoInfo>(context, layoutId, list) {

        /**
         * Replaces the whole content and redraws every tile; no per-item change events are sent.
         */
        fun submitData(list: MutableList<ZCameraPhotoInfo>) {
            datas.clear()
            list.forEach {
                datas.add(it)
            }
            notifyDataSetChanged()
        }

        override fun convert(holder: ViewHolder?, t: ZCameraPhotoInfo, position: Int) {
            val ivPreview = holder?.getView<ShapeableImageView>(R.id.iv_preview)
            val ivRemove = holder?.getView<ImageView>(R.id.iv_remove)
            val ivAdd = holder?.getView<TextView>(R.id.iv_add_image)
            // A name of "-1" marks the placeholder, drawn as an empty tile with only the add
            // control visible; any other entry loads its file and shows the remove icon.
            if (t.name != "-1") {
                ZCameraImageUtil.loadImage(context, t.path, ivPreview!!)
            } else {
                ivPreview?.setBackgroundResource(R.drawable.zcamera_preview_bg)
                ivPreview?.setImageDrawable(null)
            }
            val isAdd = t.name == "-1"
            ivRemove?.isVisible = !isAdd
            ivAdd?.isVisible = isAdd
            // Listeners are set on every bind, so a recycled holder acts on the item it now shows.
            ivRemove?.setOnClickListener {
                (context as ZCameraSeriesActivity).removePhotoInfo(t)
            }
            ivAdd?.setOnClickListener {
                (context as ZCameraSeriesActivity).takeAlbum()
            }
        }

    }
}
