/*
 * Base for native handlers that web pages call by name. getName supplies the name, handler(String,
 * ...) receives the raw JSON and the callback, and the typed handler(D, ...) does the work.
 * setFragment must run first, because it supplies the activity, fragment and listeners that every
 * helper here reads. A handler that launches another screen goes through startActivityForResult,
 * which records the request code, and later gets the outcome in onActivityResult. It replies
 * through the callback stored by setCallBack.
 */
package com.brivitro.framework.webapp.bridge.handler;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.Gson;
import com.brivitro.framework.PermissionManager;
import com.brivitro.framework.webapp.WebFragment;
import com.brivitro.framework.webapp.bridge.CallBackFunction;
import com.brivitro.framework.webapp.bridge.bean.WebResponseBean;
import com.brivitro.framework.webapp.listener.WebViewChangeListener;
import com.brivitro.framework.webapp.listener.WebViewExtendListener;
import com.brivitro.framework.webapp.listener.WebViewTitleListener;
import com.brivitro.framework.webapp.log.WebLog;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public abstract class JSBridgeHandler<D, R> implements BridgeHandler {


    public abstract String getName();

    protected Activity activity;
    protected CallBackFunction callBack;

    /**
     * This field is static, so every handler instance shares one value instead of holding its own.
     */
    protected static CallBackFunction mMaxRecordEndfunction;

    protected int requestCode;

    protected static final int REQUEST_ALBUM = 11101;
    protected static final int REQUEST_CAMERA = 11102;

    /**
     * Each handler instance has one response object, and every call on that instance reuses it.
     */
    protected final WebResponseBean<R> webResponse = new WebResponseBean<>();

    protected WebFragment fragment;

    public int getRequestCode() {
        return requestCode;
    }

    public void onActivityResult(int resultCode, Intent data) {

    }

    /**
     * The element type is read from the concrete class's direct superclass. For SetTitleHandler
     * extends JSBridgeHandler<TitleInfo, Object>, types[0] is TitleInfo. The cast sits outside the
     * try and fails for a subclass that extends another handler. A parameterized D cannot be cast
     * to Class. Parse errors and exceptions from the typed handler are caught and answered with
     * code 1005.
     */
    @Override
    public void handler(String data, CallBackFunction f) {
        // Parse the JSON into the first generic type argument of the concrete handler
        Type type = this.getClass().getGenericSuperclass();
        Type[] types = ((ParameterizedType) type).getActualTypeArguments();
        Class clazz = (Class) types[0];
        try {
            handler((D) new Gson().fromJson(data, clazz), f);
        } catch (Throwable e) {
            WebLog.e("Js调用原生方法发生了原生异常：" + e.getMessage());
            f.onCallBack(WebResponseBean.createFail("1005", e.getMessage()).toString());
        }
    }

    protected WebViewChangeListener webViewChangeListener;
    protected WebViewExtendListener webViewExtendListener;
    protected WebViewTitleListener webViewTitleListener;

    /**
     * The listeners are copied once here, so changes made later on the fragment are not seen until
     * this is called again.
     */
    public void setFragment(WebFragment fragment) {
        this.fragment = fragment;
        activity = fragment.getActivity();
        webViewChangeListener = fragment.getWebViewChangeListener();
        webViewExtendListener = fragment.getWebViewExtendListener();
        webViewTitleListener = fragment.getWebViewTitleListener();
    }

    /**
     * The default does nothing and never invokes f. A subclass that overrides neither handler
     * leaves the page without a reply.
     */
    public void handler(D data, CallBackFunction f) {

    }

    public String getString(int id) {
        return activity.getString(id);
    }

    public void startActivityForResult(Intent intent, int requestCode) {
        this.requestCode = requestCode;
        activity.startActivityForResult(intent, requestCode, null);
    }

    public void setCallBack(CallBackFunction callBack) {
        this.callBack = callBack;
    }

    public void toast(String msg) {
        fragment.toast(msg);
    }

    public void toast(int msg) {
        fragment.toast(msg);
    }

    public void requestPermission(PermissionManager.PermissionsListener listener, String... permission) {
        fragment.requestPermission(listener, permission);
    }

    public void showToast(String msg, int gravity, int duration) {
        fragment.getViewHelper().showToast(msg, gravity, duration);
    }

    /**
     * All callJs helpers do nothing while no fragment is set.
     */
    public void callJsHandler(String name, Object result) {
        if (fragment != null) {
            fragment.callJsHandler(name, result, null);
        }
    }

    public <T> void callJsSuccess(String name, T t) {
        if (fragment != null) {
            fragment.callJsHandler(name, WebResponseBean.createSuccess(t), null);
        }
    }

    public <T> void callJsFail(String name, String code, String msg) {
        if (fragment != null) {
            WebLog.d("callJsFail >>>>> method:" + name + " code:" + code + " msg:" + msg);
            fragment.callJsHandler(name, WebResponseBean.createFail(code, msg), null);
        }
    }

    public <T> void callJsFail(String name, int code, String msg) {
        callJsFail(name, code + "", msg);
    }
}
