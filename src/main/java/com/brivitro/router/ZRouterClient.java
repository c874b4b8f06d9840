/*
 * Holds the per-call options for opening a route. These are the context, parameters,
 * ActivityOptions, enter/exit and encore animation pairs, callback method names, a RouterCallback,
 * the global intercept and not-found switches, a data Bundle and an optional request code. The
 * instance is built only through the nested Builder and exposes getters with no setters.
 * Builder.client copies an existing instance's values into a builder, so a caller can change a few
 * options and build a new client.
 */
package com.brivitro.router;

import android.app.ActivityOptions;
import android.content.Context;
import android.os.Bundle;

import java.util.Arrays;
import java.util.Map;

/**
 * 路由参数包装类
 */
public class ZRouterClient {

    /**
     * Filled from Builder.params, which accepts a raw Map, so the key and value types are not
     * checked when assigned.
     */
    private Map<String, Object> params;

    private ActivityOptions options;

    /**
     * Two entries, enter then exit, when set through Builder.transitionAnim; null when never set.
     */
    private int[] transitionAnim;

    /**
     * Same layout as transitionAnim: enter then exit, or null when unset.
     */
    private int[] encoreAnim;

    /**
     * 符合约定的Activity上执行的callback方法列表
     */
    private String[] activityCallBackMethods;

    /**
     * Optional; null unless Builder.routerCallback was called.
     */
    private RouterCallback routerCallback;

    /**
     * 是否开启全局拦截器
     */
    private boolean globalIntercept;

    /**
     * 未找到是否走全局回调{@link ZRouter#setGlobalRouterFoundListener(GlobalRouterFoundListener)}
     */
    private boolean globalFoundListener;

    /**
     * bundle 传入
     */
    private Bundle dataBundle;

    /**
     * requestCode
     */
    private Integer requestCode;

    /**
     * Only set by the Builder(Context) constructor or copied by Builder.client; null otherwise.
     */
    private Context context;

    /**
     * Copies references rather than contents, so arrays, maps and the Bundle are shared with the
     * builder that built this client.
     */
    private ZRouterClient(Builder builder) {
        this.context = builder.context;
        this.params = builder.params;
        this.options = builder.options;
        this.transitionAnim = builder.transitionAnim;
        this.encoreAnim = builder.encoreAnim;
        this.activityCallBackMethods = builder.activityCallBackMethods;
        this.routerCallback = builder.routerCallback;
        this.globalIntercept = builder.globalIntercept;
        this.globalFoundListener = builder.globalFoundListener;
        this.dataBundle = builder.dataBundle;
        this.requestCode = builder.requestCode;
    }

    public Context getContext() {
        return context;
    }

    public Map<String, Object> getParams() {
        return params;
    }

    public ActivityOptions getOptions() {
        return options;
    }

    public int[] getTransitionAnim() {
        return transitionAnim;
    }

    public int[] getEncoreAnim() {
        return encoreAnim;
    }

    public String[] getActivityCallBackMethods() {
        return activityCallBackMethods;
    }

    public RouterCallback getRouterCallback() {
        return routerCallback;
    }

    public boolean isGlobalFoundListener() {
        return globalFoundListener;
    }

    public boolean isGlobalIntercept() {
        return globalIntercept;
    }

    public Bundle getDataBundle() {
        return dataBundle;
    }

    public Integer getRequestCode() {
        return requestCode;
    }

    @Override
    public String toString() {
        return "ZRouterClient{" +
                "params=" + params +
                ", options=" + options +
                ", transitionAnim=" + Arrays.toString(transitionAnim) +
                ", encoreAnim=" + Arrays.toString(encoreAnim) +
                ", activityCallBackMethods=" + Arrays.toString(activityCallBackMethods) +
                ", routerCallback=" + routerCallback +
                '}';
    }


    /**
     * Defaults: no context, empty callback method array, both global switches on, and everything
     * else null. Each setter returns this, so calls chain and the last call for a field wins.
     */
    public static class Builder {

        private Context context;
        private Map params;
        private ActivityOptions options;
        private int[] transitionAnim;
        private int[] encoreAnim;
        /**
         * Starts as an empty array, not null, so a client built without activityCallBack still
         * reports zero methods. Calling activityCallBack with a null array replaces this default
         * with null.
         */
        private String[] activityCallBackMethods = new String[]{};
        private RouterCallback routerCallback;
        /**
         * Global intercepts and the global not-found listener both stay on unless
         * enableGlobalIntercept(false) or enableGlobalFoundListener(false) is called.
         */
        private boolean globalIntercept = true;
        private boolean globalFoundListener = true;
        private Bundle dataBundle;
        private Integer requestCode;

        public Builder(Context context){
            this.context = context;
        }

        public Builder(){
        }

        public Builder params(Map params) {
            this.params = params;
            return this;
        }

        public Builder options(ActivityOptions options) {
            this.options = options;
            return this;
        }

        /**
         * Stores a fresh two-element array; transitionAnim(a, b) gives {a, b}, read back as enter
         * at index 0 and exit at index 1.
         */
        public Builder transitionAnim(int enterAnim, int exitAnim) {
            this.transitionAnim = new int[]{enterAnim, exitAnim};
            return this;
        }

        public Builder encoreAnim(int enterAnim, int exitAnim) {
            this.encoreAnim = new int[]{enterAnim, exitAnim};
            return this;
        }

        public Builder activityCallBack(String... activityCallBackMethods) {
            this.activityCallBackMethods = activityCallBackMethods;
            return this;
        }

        public Builder routerCallback(RouterCallback routerCallback) {
            this.routerCallback = routerCallback;
            return this;
        }

        public Builder enableGlobalIntercept(boolean globalIntercept) {
            this.globalIntercept = globalIntercept;
            return this;
        }

        public Builder enableGlobalFoundListener(boolean globalFoundListener) {
            this.globalFoundListener = globalFoundListener;
            return this;
        }

        /**
         * The int is boxed into the Integer field; a builder that never calls this leaves
         * requestCode null, which lets readers tell "unset" apart from 0.
         */
        public Builder requestCode(int requestCode) {
            this.requestCode = requestCode;
            return this;
        }

        /**
         * A null client leaves the builder unchanged. Otherwise every field is overwritten,
         * including any values set earlier on this builder, so setters meant as overrides must be
         * called after client.
         */
        public Builder client(ZRouterClient zRouterClient) {
            if (zRouterClient == null) {
                return this;
            }
            this.context = zRouterClient.context;
            this.params = zRouterClient.getParams();
            this.options = zRouterClient.getOptions();
            this.transitionAnim = zRouterClient.getTransitionAnim();
            this.encoreAnim = zRouterClient.getEncoreAnim();
            // Takes the source array reference itself, so the new client and the source share the
            // same callback method array.
            this.activityCallBackMethods = zRouterClient.getActivityCallBackMethods();
            this.routerCallback = zRouterClient.getRouterCallback();
            this.globalIntercept = zRouterClient.isGlobalIntercept();
            this.globalFoundListener = zRouterClient.isGlobalFoundListener();
            this.dataBundle = zRouterClient.getDataBundle();
            this.requestCode = zRouterClient.requestCode;
            return this;
        }

        public Builder dataBundle(Bundle dataBundle) {
            this.dataBundle = dataBundle;
            return this;
        }

        /**
         * Each call makes a new client from the builder's current values, so one builder can
         * produce several clients.
         */
        public ZRouterClient build() {
            return new ZRouterClient(this);
        }
    }

}
