/*
 * Handler for calls from Dart on the event channel; its constructor ignores the context, and
 * onMethodCall does nothing and sends no reply.
 */
package com.brivitro.fDriver.bridge.event;

import android.content.Context;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

public class SendEventPluginMethodCallHandlerImpl implements MethodChannel.MethodCallHandler{

    public SendEventPluginMethodCallHandlerImpl(Context context) {

    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {

    }
}
