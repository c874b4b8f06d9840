/*
 * Receives method calls from Dart on one Flutter method channel and routes them to native
 * handlers, and lets native code call into Dart over the same channel. registerWith builds the
 * channel, stores the plugin in a static field and installs it as the channel's handler, so
 * getInstance returns null until that has run and returns the most recently registered plugin
 * afterwards. Each incoming call must use the method name BRIDGE_CALL and carry a map whose
 * BRIDGE_CLASS entry picks a handler and whose BRIDGE_METHOD entry picks the operation. The whole
 * map, including these two keys, is passed on as the handler's arguments.
 */
package com.brivitro.fDriver.bridge;

import android.app.Activity;

import com.brivitro.fDriver.FLog;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

import java.util.Map;

public class BridgePlugin implements MethodChannel.MethodCallHandler {
    private final MethodChannel channel;
    private final Activity activity;

    /**
     * Error code sent with every result.error raised in this class and in the map and push
     * handlers.
     */
    public static final String ERROR_CODE_COMMON = "1";

    public static final String BRIDGE_CHANNEL = "ZTPFlutterBridge";
    public static final String BRIDGE_CALL = "ZTPFlutterBridgeCall";
    public static final String BRIDGE_CLASS = "ZTPFlutterBridgeClass";
    public static final String BRIDGE_METHOD = "ZTPFlutterBridgeMethod";

    private static BridgePlugin instance;

    public static void registerWith(PluginRegistry.Registrar registrar) {
        final MethodChannel channel = new MethodChannel(registrar.messenger(), BRIDGE_CHANNEL);
        // The activity captured here is handed to every handler call, so handlers act on the
        // Activity that registered the plugin.
        instance = new BridgePlugin(channel, registrar.activity());
        channel.setMethodCallHandler(instance);
    }

    public static BridgePlugin getInstance() {
        return instance;
    }

    public BridgePlugin(MethodChannel channel, Activity activity) {
        this.channel = channel;
        this.activity = activity;
    }

    @Override
    public void onMethodCall(final MethodCall call, final MethodChannel.Result result) {
        FLog.d("BridgePlugin onMethodCall", call);
        // A Throwable thrown while dispatching is reported to Dart as an error carrying the
        // exception message instead of escaping the channel. This includes a ClassCastException
        // when the arguments are not a map and a NullPointerException when they are null.
        try {
            if (BRIDGE_CALL.equals(call.method)) {
                Map arguments = (Map) call.arguments;
                dispatchMethod(arguments, result);
                return;
            }
            result.notImplemented();
        } catch (Throwable e) {
            e.printStackTrace();
            result.error(ERROR_CODE_COMMON, e.getMessage(), null);
        }
    }

    //接收Dart侧发出的单向和双向交互，格式为：{"ZTPFlutterBridgeClass": "*Bridge","ZTPFlutterBridgeMethod": "*Method","param1": "arg1", ...}
    private void dispatchMethod(Map<String, String> arguments, MethodChannel.Result result) {
        //交互类名、方法等参数
        String clsName = arguments.get(BRIDGE_CLASS);
        String methodName = arguments.get(BRIDGE_METHOD);

        // Both keys are required; if either is absent the call fails with ERROR_CODE_COMMON before
        // any handler runs.
        if (methodName == null || clsName == null) {
            result.error(ERROR_CODE_COMMON, BRIDGE_CLASS + " and " + BRIDGE_METHOD + " is null", null);
            return;
        }

        // An unknown class name is answered as not implemented.
        switch (clsName) {
            case "ZTNaviFlutterBridge":
                MapHandler.getInstance().onMethodCall(activity, methodName, arguments, result);
                break;
            case "ZTPUpgradeFlutterBridge":
                UpgradeHandler.getInstance().onMethodCall(activity, methodName, arguments, result);
                break;
            case "ZTPPushFlutterBridge":
                PushHandler.getInstance().onMethodCall(activity, methodName, arguments, result);
                break;
            default:
                result.notImplemented();
                break;
        }
    }

    /**
     * 向Dart侧发起单向交互
     */
    public void invokeMethod(String method, Object arguments) {
        // The call is dropped when no channel was given; in this two-argument form any reply from
        // Dart is discarded.
        if (channel != null) {
            channel.invokeMethod(method, arguments);
        }
    }

    /**
     * 向Dart侧发起双向交互
     */
    public void invokeMethod(String method, Object arguments, MethodChannel.Result callback) {
        // The callback receives Dart's success, error or not-implemented answer; when the channel
        // is null it is never called.
        if (channel != null) {
            channel.invokeMethod(method, arguments, callback);
        }
    }

}
