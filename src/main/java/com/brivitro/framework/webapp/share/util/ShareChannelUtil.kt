/*
 * Sends each share-panel channel to its platform action. WeChat chat and timeline go through one
 * lazily created WxShare. The Ding channel sends ACTION_SEND intents to the package in
 * WebAppShareConfig.DING_PACKAGE. Copy, browser, reopen and about act locally. Each WeChat method
 * first stamps the scene onto the passed object, so one ImageObject or WebObject type serves both
 * targets. Every failure ends in shareFailed, which logs the message and shows one long toast: a
 * WxShare callback error, a missing image, a FileProvider error, or no activity to handle the
 * intent.
 */
package com.brivitro.framework.webapp.share.util

import android.app.Activity
import android.app.AlertDialog
import android.content.ActivityNotFoundException
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.net.Uri
import android.text.TextUtils
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.FileProvider
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.brivitro.framework.share.ImageObject
import com.brivitro.framework.share.ShareCallback
import com.brivitro.framework.share.WebObject
import com.brivitro.framework.share.WxShare
import com.brivitro.framework.tools.Util
import com.brivitro.framework.webapp.R
import com.brivitro.framework.webapp.WebAppParams
import com.brivitro.framework.webapp.WebProvider
import com.brivitro.framework.webapp.config.share.WebAppShareConfig
import com.brivitro.framework.webapp.log.WebLog
import com.brivitro.framework.webapp.util.ZboxWebActivityUtil
import java.io.File

/**
 * 分享面板各渠道的处理：微信（WxShare）、钉钉（系统分享到钉钉）、复制链接、浏览器、重新打开、关于
 */
object ShareChannelUtil {

    /**
     * Created on the first WeChat share by wxShare, then reused by every later call, since this
     * object never clears it.
     */
    private var wxShareInstance: WxShare? = null

    fun shareWechat(activity: Activity, imageObject: ImageObject) {
        // The scene picks the target: WXSceneSession sends to a single chat, while the timeline
        // variants use WXSceneTimeline. The caller's object is changed in place.
        imageObject.scene = SendMessageToWX.Req.WXSceneSession
        wxShare(activity).shareImage(imageObject, failCallback(activity))
    }

    fun shareWechat(activity: Activity, webObject: WebObject) {
        webObject.scene = SendMessageToWX.Req.WXSceneSession
        wxShare(activity).shareWeb(webObject, failCallback(activity))
    }

    fun shareWechatTimeline(activity: Activity, imageObject: ImageObject) {
        imageObject.scene = SendMessageToWX.Req.WXSceneTimeline
        wxShare(activity).shareImage(imageObject, failCallback(activity))
    }

    fun shareWechatTimeline(activity: Activity, webObject: WebObject) {
        webObject.scene = SendMessageToWX.Req.WXSceneTimeline
        wxShare(activity).shareWeb(webObject, failCallback(activity))
    }

    /**
     * 钉钉：本地图片直接分享，网络图片先下载到缓存再分享
     */
    fun shareDing(activity: Activity, imageObject: ImageObject) {
        // A local path wins over a URL: with both set, the file is shared and url is ignored.
        if (!TextUtils.isEmpty(imageObject.filePath)) {
            shareDingImage(activity, File(imageObject.filePath))
            return
        }
        // Reached only when filePath is empty; with no url either there is nothing to share.
        if (TextUtils.isEmpty(imageObject.url)) {
            shareFailed(activity, "The shared image cannot be null.")
            return
        }
        // Glide's asFile downloads the remote image and hands back a File, which then takes the
        // same FileProvider path as a local file; the result arrives later through this
        // CustomTarget.
        Glide.with(activity).asFile().load(imageObject.url).into(object : CustomTarget<File>() {
            override fun onResourceReady(resource: File, transition: Transition<in File>?) {
                shareDingImage(activity, resource)
            }

            override fun onLoadFailed(errorDrawable: Drawable?) {
                shareFailed(activity, "Failed to load image from URL.")
            }

            // Nothing to release here, because the File is passed on at once in onResourceReady
            // and no view holds it.
            override fun onLoadCleared(placeholder: Drawable?) {
            }
        })
    }

    /**
     * 钉钉：以文本分享 标题、描述、链接
     */
    fun shareDing(activity: Activity, webObject: WebObject) {
        // Empty or null fields are dropped before joining. For example, title "A", an empty
        // description and url "u" give "A\nu" with no blank line.
        val text = listOf(webObject.webTitle, webObject.webDescription, webObject.webPageUrl)
            .filter { !TextUtils.isEmpty(it) }
            .joinToString("\n")
        // EXTRA_SUBJECT carries the title on its own, alongside the joined text.
        val intent = Intent(Intent.ACTION_SEND)
            .setPackage(WebAppShareConfig.DING_PACKAGE)
            .setType("text/plain")
            .putExtra(Intent.EXTRA_SUBJECT, webObject.webTitle)
            .putExtra(Intent.EXTRA_TEXT, text)
        startDing(activity, intent)
    }

    fun shareCopy(activity: Activity, url: String?) {
        val clipboard = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // Replaces whatever the clipboard held; the toast follows without checking the result.
        clipboard.setPrimaryClip(ClipData.newPlainText("url", url))
        Toast.makeText(activity, R.string.zmas_webapp_share_copied, Toast.LENGTH_SHORT).show()
    }

    fun shareBrowser(activity: Activity, url: String?) {
        Util.invokeBrowser(url, activity)
    }

    /**
     * 在新的容器中重新打开
     */
    fun shareReOpen(url: String?, mini: Boolean) {
        val params = HashMap<String, Any>()
        // The flag travels as the string "true" or "false", not as a Boolean.
        params[WebAppParams.ZMAS_WEB_APP_MINI] = mini.toString()
        WebProvider.getInstance().open(url, params)
    }

    /**
     * 关于：在当前页面弹出 图标、名称、描述
     */
    fun shareAbout(icon: String?, name: String?, desc: String?) {
        // Uses whichever activity is currently in front rather than a passed one; when there is
        // none, no dialog is shown.
        val activity = ZboxWebActivityUtil.getCurrentAct() ?: return
        // Inflated with a null parent because AlertDialog.setView attaches it; the three views are
        // filled before show.
        val view = LayoutInflater.from(activity).inflate(R.layout.webapp_share_about, null)
        // Glide ties this request to the activity's lifecycle, so the load stops if that activity
        // is destroyed.
        Glide.with(activity).load(icon).into(view.findViewById<ImageView>(R.id.webapp_share_about_icon)!!)
        view.findViewById<TextView>(R.id.webapp_share_about_name)!!.text = name
        view.findViewById<TextView>(R.id.webapp_share_about_desc)!!.text = desc
        AlertDialog.Builder(activity)
            .setView(view)
            .setPositiveButton(android.R.string.ok, null)
            .show()
    }

    /**
     * 微信分享，首次使用时以 WebAppShareConfig 中的 AppId 注册；未配置时 WxShare 回调不支持分享
     */
    private fun wxShare(activity: Activity): WxShare {
        // On the first call this creates the instance, registers it with the application context
        // (which outlives any single activity) and stores it; later calls return the stored one.
        // If wechatAppId() is null, the instance is stored unregistered and reused as it is.
        return wxShareInstance ?: WxShare().also { share ->
            WebAppShareConfig.wechatAppId()?.let { share.registerApp(activity.applicationContext, it) }
            wxShareInstance = share
        }
    }

    /**
     * Each share builds its own callback bound to the calling activity, so the failure toast
     * appears on the screen that started the share.
     */
    private fun failCallback(activity: Activity) = ShareCallback { e -> shareFailed(activity, e.message) }

    private fun shareDingImage(activity: Activity, file: File) {
        // The authority must match a FileProvider declared as packageName + ".fileprovider". A
        // file outside that provider's configured paths makes getUriForFile throw
        // IllegalArgumentException, which is reported as a share failure instead of a crash.
        val uri: Uri = try {
            FileProvider.getUriForFile(activity, activity.packageName + ".fileprovider", file)
        } catch (e: IllegalArgumentException) {
            shareFailed(activity, e.message)
            return
        }
        // setPackage sends the intent straight to the DING_PACKAGE app with no chooser, and the
        // read-URI grant lets that app open the content URI.
        val intent = Intent(Intent.ACTION_SEND)
            .setPackage(WebAppShareConfig.DING_PACKAGE)
            .setType("image/*")
            .putExtra(Intent.EXTRA_STREAM, uri)
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        startDing(activity, intent)
    }

    private fun startDing(activity: Activity, intent: Intent) {
        // If no activity in the target package can take the intent, startActivity throws
        // ActivityNotFoundException, which becomes the usual failure toast.
        try {
            activity.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            shareFailed(activity, e.message)
        }
    }

    private fun shareFailed(activity: Activity, msg: String?) {
        // msg may be null when an exception carries no message. It is only logged; the user always
        // sees the same generic string.
        WebLog.e("分享失败：$msg")
        Toast.makeText(activity, R.string.zmas_webapp_share_failed, Toast.LENGTH_LONG).show()
    }
}
