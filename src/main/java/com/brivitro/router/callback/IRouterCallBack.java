package com.brivitro.router.callback;

/**
 * Description: service response callback
 */
public interface IRouterCallBack {

    /**
     * Called with a key and a bundle that carries the result values.
     */
    void onCallBack(String key, RouterBundle bundle);

}
