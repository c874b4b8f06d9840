/*
 * Answers push-notification bridge calls by turning each into a PushManager request and its
 * callback into a reply to Dart. setup and registrationId reply at once, while registe, unregiste,
 * setBadge and getBadge reply from a listener when PushManager reports back. String arguments from
 * the call map are converted here: a production flag into a debug switch, a comma list into tags,
 * and a badge string into an int. Only setup initialises PushManager; the other operations use its
 * singleton as it stands.
 */
package com.brivitro.fDriver.bridge;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.brivitro.fDriver.FLog;
import com.brivitro.framework.push.PushManager;
import com.brivitro.framework.push.listener.GetBadgeListener;
import com.brivitro.framework.push.listener.PushRegisterListener;
import com.brivitro.framework.push.listener.PushUnregisterListener;
import com.brivitro.framework.push.listener.SetBadgeListener;

import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class PushHandler {
    private static final PushHandler instance = new PushHandler();

    private PushHandler() {
    }

    public static PushHandler getInstance() {
        return instance;
    }

    /**
     * This class does not implement IHandler, but its dispatch method has the same signature.
     */
    public void onMethodCall(Activity context, String methodName, Map<String, String> arguments, MethodChannel.Result result) {
        FLog.d("PushHandler onMethodCall method = " + methodName, arguments);
        // An unknown method name is answered as not implemented; a null one from the caller
        // throws a NullPointerException.
        switch (methodName) {
            case "registrationId":
                registrationId(context, arguments, result);
                break;
            case "setup":
                setup(context, arguments, result);
                break;
            case "registe":
                registe(context, arguments, result);
                break;
            case "unregiste":
                unregiste(context, arguments, result);
                break;
            case "setBadge":
                setBadge(context, arguments, result);
                break;
            case "getBadge":
                getBadge(context, arguments, result);
                break;
            default:
                result.notImplemented();
                break;
        }
    }

    public void setup(Context context, Map<String, String> params, MethodChannel.Result result) {
        FLog.d("PushHandler, setup called and context=" + context + " params=" + params);
        // With a null context PushManager is not initialised, yet Dart still receives success
        // true.
        if (context != null) {
            String isProduction = params.get("isProduction");
            // Only the exact string "0" turns debug on; a missing flag or any other value, such as
            // "1", initialises in production mode.
            boolean debug = "0".equals(isProduction);
            PushManager.getInstance().init((Application) context.getApplicationContext(), debug, true);
        }
        result.success(true);
    }

    public void registe(final Context context, Map<String, String> params, final MethodChannel.Result result) {
        FLog.d("PushHandler, registe called and context=" + context + " params=" + params);
        // userId is null when the key is absent; it reaches PushManager through getUserId rather
        // than as an argument.
        final String userId = params.get("userId");
        String tags = params.get("tags");
        List<String> tagList = new ArrayList<>();
        // Tags are split on commas with no trimming: "a,b" gives [a, b], "a, b" keeps the space
        // before b, and a null or empty string gives an empty list.
        if (!TextUtils.isEmpty(tags)) {
            Collections.addAll(tagList, tags.split(","));
        }
        PushManager.getInstance().register(tagList, new PushRegisterListener() {
            // PushHelper keeps this listener for its retries; the Dart call is answered once.
            private boolean answered;

            @Override
            public String getUserId() {
                return userId;
            }

            @Override
            public void onRegisterSuccess(String registerId) {
                // Whichever of success or failure arrives first decides the reply to Dart.
                if (!answered) {
                    answered = true;
                    result.success(true);
                }
            }

            @Override
            public void onRegisterFail(String errorMsg) {
                if (!answered) {
                    answered = true;
                    result.error(BridgePlugin.ERROR_CODE_COMMON, errorMsg, null);
                }
            }
        });
    }

    public void unregiste(Context context, Map<String, String> params, final MethodChannel.Result result) {
        FLog.d("PushHandler, unregiste called and context=" + context + " params=" + params);
        PushManager.getInstance().unregister(new PushUnregisterListener() {
            @Override
            public void onUnRegisterSuccess() {
                // Success replies true; failure sends a fixed message because this listener gives
                // no reason.
                result.success(true);
            }

            @Override
            public void onUnRegisterFail() {
                result.error(BridgePlugin.ERROR_CODE_COMMON, "unRegister failed", null);
            }
        });
    }

    public void registrationId(Context context, Map<String, String> params, MethodChannel.Result result) {
        FLog.d("PushHandler, registrationId called and context=" + context + " params=" + params);
        // Replies with the register id PushManager holds at call time, without waiting for any
        // registration in progress.
        result.success(PushManager.getInstance().getRegisterId());
    }

    public void setBadge(Context context, Map<String, String> params, final MethodChannel.Result result) {
        FLog.d("PushHandler, setBadge called and context=" + context + " params=" + params);
        // The default is 0. A missing badge key makes parseInt(null) throw NumberFormatException,
        // as does text like "3a", so both cases set the badge to 0.
        int value = 0;
        try {
            value = Integer.parseInt(params.get("badge"));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        PushManager.getInstance().setServerBadge(value, new SetBadgeListener() {
            @Override
            public void onSetBadge() {
                result.success(true);
            }

            @Override
            public void onSetBadgeFail(String errorMsg) {
                result.error(BridgePlugin.ERROR_CODE_COMMON, errorMsg, null);
            }
        });
    }

    public void getBadge(Context context, Map<String, String> params, final MethodChannel.Result result) {
        FLog.d("PushHandler, getBadge called and context=" + context + " params=" + params);
        PushManager.getInstance().getServerBadge(new GetBadgeListener() {
            @Override
            public void onGetBadge(int serverBadge) {
                // The server badge count is sent to Dart as an integer.
                result.success(serverBadge);
            }

            @Override
            public void onGetBadgeFail(String errorMsg) {
                result.error(BridgePlugin.ERROR_CODE_COMMON, errorMsg, null);
            }
        });
    }

}
