/*
 * Connects a Flutter method channel named "ZTPFlutterBridge" to the upgrade check in
 * UpgradeManager. Engine attachment creates the channel, and activity attachment stores the
 * application context and the activity. An incoming "ZTPFlutterBridgeCall" reads its string
 * arguments, maps env, and starts the check with the stored context and activity. The activity
 * must be attached before a call arrives, because the lateinit fields otherwise throw, and the
 * catch in onMethodCall returns that as an error.
 */
package com.fenvobex.flutter.bridge.ZTPFlutterBridge

import android.app.Activity
import android.content.Context
import android.util.Log

import androidx.annotation.NonNull

import com.brivitro.framework.upgrade.UpgradeManager

import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.FlutterPlugin.FlutterPluginBinding
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result
import io.flutter.plugin.common.PluginRegistry.Registrar

class ZTPFlutterBridgePlugin : FlutterPlugin, ActivityAware, MethodCallHandler {
  /// The MethodChannel that will the communication between Flutter and native Android
  ///
  /// This local reference serves to register the plugin with the Flutter Engine and unregister it
  /// when the Flutter Engine is detached from the Activity
  private lateinit var channel: MethodChannel
  private lateinit var applicationContext: Context
  private lateinit var activity: Activity

  override fun onAttachedToEngine(@NonNull flutterPluginBinding: FlutterPluginBinding) {
    channel = MethodChannel(flutterPluginBinding.flutterEngine.dartExecutor, "ZTPFlutterBridge")
    channel.setMethodCallHandler(this)
  }

  override fun onMethodCall(@NonNull call: MethodCall, @NonNull result: Result) {
    try {
      if (call.method == "ZTPFlutterBridgeCall") {
        // All arguments arrive as nullable strings; a non-numeric env makes toInt throw and go to
        // the catch, and a missing env leaves envNumber null, so evn stays -1 (for example "2"
        // gives 3, "7" gives -1).
        val env = call.argument("env") as String?
        val userCode = call.argument("user_code") as String?
        val userid = call.argument("userid") as String?
        val site = call.argument("site") as String?
        val envNumber = env?.toInt()
        // Flutter env 0/1/2 maps to upgrade env 1/2/3; anything else stays -1
        var evn: Int = -1;
        when (envNumber) {
          0 -> evn = 1;
          1 -> evn = 2;
          2-> evn = 3;
        }
        // success(true) is sent once checkUpgrade returns without throwing, and it carries no
        // upgrade outcome.
        checkUpgrade(evn, userCode, site, userid)
        result.success(true)
      } else {
        result.notImplemented()
      }
    }catch (ex:Throwable) {
       Log.e("onMethodCallExp", ex.toString())
       result.error("onMethodCallExp", ex.toString(), null)
    }
  }

  override fun onDetachedFromEngine(@NonNull binding: FlutterPluginBinding) {
    channel.setMethodCallHandler(null)
  }

  private fun checkUpgrade(env: Int, userCode: String?, site: String?, userId: String?) {
    // The singleton is re-initialised with the mapped env on every call before the user fields are
    // set.
    UpgradeManager.getInstance()
      .init(applicationContext, env, false)
      .setUserCode(userCode)
      .setUserId(userId)
      .setSite(site).checkUpgrade(activity, false);
  }

  override fun onAttachedToActivity(binding: ActivityPluginBinding) {
    applicationContext = binding.activity.application
    activity = binding.activity
  }

  override fun onDetachedFromActivityForConfigChanges() {
  }

  /**
   * Only the activity is refreshed here; the application context from the first attach is kept.
   */
  override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) {
    activity = binding.activity
  }

  override fun onDetachedFromActivity() {
  }

  companion object {
    @JvmStatic
    fun registerWith(registrar: Registrar) {
      // Registration for the older embedding; when registrar.activity() is null, activity stays
      // unset until a call fails on it.
      val channel = MethodChannel(registrar.messenger(), "ZTPFlutterBridge")
      val plugin = ZTPFlutterBridgePlugin()
      plugin.applicationContext = registrar.context().applicationContext
      registrar.activity()?.let { plugin.activity = it }
      channel.setMethodCallHandler(plugin)
    }
  }
}
