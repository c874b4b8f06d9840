package com.brivitro.router;

import android.content.Context;

/**
 * Target of a HANDLER route. ZRouterManager creates one instance per open through its public
 * no-argument constructor.
 */
public interface ZTPRouterProtocol {

    /**
     * @param context       the client's context, else the top Activity, else the Application
     * @param routerRequest url, its query params and the client's native params
     */
    void onHandler(Context context, RouterRequest routerRequest);
}
