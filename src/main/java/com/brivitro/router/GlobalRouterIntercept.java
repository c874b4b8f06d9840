package com.brivitro.router;

/**
 * Process-wide interceptor, added through ZRouter.addGlobalPageIntercept. It sees every url before
 * the route table is looked up.
 */
public interface GlobalRouterIntercept {

    /**
     * @param url    url being opened
     * @param client client of this open call, null for a plain open(url)
     * @return true when the interceptor takes the url; no other interceptor and no route runs then
     */
    boolean onIntercept(String url, ZRouterClient client);
}
