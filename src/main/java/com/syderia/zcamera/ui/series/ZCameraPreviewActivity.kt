/*
 * Full-size viewer for one photo path. startActivity puts the path in the intent and animates from
 * the tapped view with a shared-element transition. onCreate loads that path into the photo view.
 */
package com.syderia.zcamera.ui.series

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityOptionsCompat
import com.syderia.zcamera.sdk.databinding.ZcameraPreviewLayoutBinding
import com.syderia.zcamera.utils.ZCameraImageUtil

/**
 * 大图查看连拍的一张照片，点返回关闭。
 */
class ZCameraPreviewActivity : AppCompatActivity() {

    companion object {
        private const val EXTRA_PATH = "path"
        /**
         * The tapped view and the photo view in the layout must carry this same transition name
         * for the shared-element animation to connect them.
         */
        private const val TRANSITION_NAME = "zcamera_preview"

        /***
         * 从点击的缩略图过渡打开大图
         */
        fun startActivity(activity: Activity, view: View, path: String?) {
            val intent = Intent(activity, ZCameraPreviewActivity::class.java)
            // A null path is allowed; the page then opens with no image.
            intent.putExtra(EXTRA_PATH, path)
            val options =
                ActivityOptionsCompat.makeSceneTransitionAnimation(activity, view, TRANSITION_NAME)
            activity.startActivity(intent, options.toBundle())
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val viewBinding = ZcameraPreviewLayoutBinding.inflate(layoutInflater)
        setContentView(viewBinding.root)
        // A missing path skips loading instead of failing.
        intent.getStringExtra(EXTRA_PATH)?.let {
            ZCameraImageUtil.loadImage(this, it, viewBinding.photoView)
        }
        viewBinding.ivBack.setOnClickListener {
            // finishAfterTransition plays the shared-element animation back to the thumbnail
            // before the page closes.
            finishAfterTransition()
        }
    }
}
