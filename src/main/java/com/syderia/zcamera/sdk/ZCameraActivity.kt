/*
 * Runs the system camera for full-screen watermark shots. Once camera permission is granted, it
 * clears the SDK's root folder, points the capture intent at a new file under it and waits for the
 * result. On success, the captured file goes through ZCameraSDK.createWatermarkImage with the
 * shared ZCameraSDK.waterInfo, and any resulting path is passed to ZCameraSDK.callback with a null
 * bitmap. The activity finishes in either case. The temp file path survives recreation through the
 * saved-state bundle, and the shared callback is cleared only when the activity is really going
 * away.
 */
package com.syderia.zcamera.sdk

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.FileProvider
import com.brivitro.framework.PermissionManager
import com.brivitro.framework.tools.FileUtil
import java.io.File

class ZCameraActivity : AppCompatActivity() {

    /**
     * Target file of the current capture. It is set in getCameraIntent or restored in onCreate,
     * and read when the camera result arrives.
     */
    private var mTakePictureTempFile: File? = null
    /**
     * Registered as a field initializer so it exists before the activity is started, which the
     * result API requires. After recreation, this same registration receives the pending camera
     * result.
     */
    private val mTakePictureResultLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            // 获取文件地址
            getFullWaterImage()

        }
        // Also finishes on cancel, so the activity never stays on screen after the camera returns.
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val savedTempPath = savedInstanceState?.getString("takePictureTempFile")
        // A saved path means the camera was already launched before recreation. Returning here
        // avoids a second permission request and a second camera launch while the first result is
        // still pending.
        if (savedTempPath != null) {
            mTakePictureTempFile = File(savedTempPath)
            return
        }
        PermissionManager.getInstance().request(
            this,
            object : PermissionManager.PermissionsListener {
                override fun onPermissionResult(isSuccess: Boolean) {
                    if (isSuccess) {
                        //清理根目录并创建临时文件地址
                        FileUtil.delete(ZCameraSDK.getRootPath())
                        val intent: Intent = getCameraIntent(this@ZCameraActivity)
                        mTakePictureResultLauncher.launch(intent)
                    } else {
                        Toast.makeText(
                            this@ZCameraActivity,
                            "此功能需要相机权限，请在打开相机权限后使用",
                            Toast.LENGTH_LONG
                        ).show()
                        finish()
                    }
                }
            },
            Manifest.permission.CAMERA
        )

    }

    /***
     * 获取截图和水印的图片
     */
    private fun getCameraBitmap() {
        val file = ZCameraSDK.createWaterMaskBitmap(mTakePictureTempFile?.path.safe(), this)
        if (file == null) {
            ZCameraSDK.callback?.invoke(mTakePictureTempFile?.path.safe(), null)
        } else {
            FileUtil.bitmap2file(file, mTakePictureTempFile?.path.safe())
            ZCameraSDK.callback?.invoke(mTakePictureTempFile?.path.safe(), file)
        }
    }

    /***
     * 获取截图和水印的图片
     */
    private fun getFullWaterImage() {
        ZCameraSDK.createWatermarkImage(
            mTakePictureTempFile?.path.safe(),
            this,
            ZCameraSDK.waterInfo
        )
            ?.let {
                ZCameraSDK.callback?.invoke(it, null)
            }
    }

    /**
     * 调用拍照Intent
     */
    private fun getCameraIntent(context: Context): Intent {
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        mTakePictureTempFile =
            File(getImagePath() + "/" + System.currentTimeMillis() + ".png")
        // From Android N a file URI handed to another app is rejected, so a content URI is built
        // instead. Its authority is the package name plus ".fileprovider" and must match the
        // provider declared in the manifest.
        val fileUri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            FileProvider.getUriForFile(
                context,
                context.packageName + ".fileprovider",
                mTakePictureTempFile!!
            )
        } else {
            Uri.fromFile(mTakePictureTempFile!!)
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri)
        return intent
    }

    private fun getImagePath(): String {
        val dir = ZCameraSDK.getRootPath() + "/image"
        FileUtil.createDir(dir)
        return dir
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("takePictureTempFile", mTakePictureTempFile?.path)
    }

    override fun onDestroy() {
        super.onDestroy()
        // On rotation the callback is kept for the recreated instance; on a real finish it is
        // dropped so the caller's lambda is no longer held.
        if (!isChangingConfigurations) {
            ZCameraSDK.callback = null
        }
    }

}
