/*
 * Answers a Flutter method-channel request for the device identifier. A DeviceIdPlugin makes
 * itself the handler of the channel it is given. When the Dart side calls "getDeviceID",
 * onMethodCall reads the id from DeviceUtil and replies with it. Any other method name, or an
 * empty id, is answered as not implemented.
 */
package com.brivitro.fDriver.device;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.brivitro.fDriver.FLog;
import com.brivitro.framework.tools.DeviceUtil;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

public class DeviceIdPlugin implements MethodChannel.MethodCallHandler {

    public static final String DEVICE_ID_CHANNEL = "deviceId_channel";
    private static final String REQUEST_DEVICE_ID = "getDeviceID";
    private final MethodChannel channel;
    private final Activity activity;

    /**
     * Sets itself as the channel's handler inside the constructor, so creating the plugin is
     * enough for it to start receiving calls.
     */
    public DeviceIdPlugin(@NonNull MethodChannel channel, @NonNull Activity activity) {
        this.channel = channel;
        channel.setMethodCallHandler(this);
        this.activity = activity;
    }

    public static void registerWith(PluginRegistry.Registrar registrar) {
        final MethodChannel channel = new MethodChannel(registrar.messenger(), DEVICE_ID_CHANNEL);
        DeviceIdPlugin plugin = new DeviceIdPlugin(channel, registrar.activity());
        channel.setMethodCallHandler(plugin);
    }

    @Override
    public void onMethodCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
        FLog.d("DeviceIdPlugin onMethodCall ",call );

        switch (call.method) {
            case REQUEST_DEVICE_ID:
                String deviceID = DeviceUtil.getDeviceID();
                Log.e("deviceID11",deviceID);
                // TextUtils.isEmpty treats both null and "" as empty, so the Dart side never
                // receives an empty success value and gets notImplemented instead.
                if (!TextUtils.isEmpty(deviceID)) {
                    result.success(deviceID);
                } else {
                    result.notImplemented();
                }
                break;
            default:
                result.notImplemented();
                break;
        }
    }
}
