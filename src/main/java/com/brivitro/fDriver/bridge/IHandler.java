/*
 * Contract for a native handler that answers one bridge call from Dart through the given Result.
 */
package com.brivitro.fDriver.bridge;

import android.app.Activity;

import io.flutter.plugin.common.MethodChannel;

import java.util.Map;

public interface IHandler {
    void onMethodCall(Activity context, String methodName, Map<String, String> arguments, MethodChannel.Result result);
}
