// Stand-in for com.huawei.agconnect.AGConnectInstance (Huawei AppGallery Connect core, Huawei Maven only).
package com.huawei.agconnect;

import android.content.Context;

public class AGConnectInstance {

    private static final AGConnectInstance INSTANCE = new AGConnectInstance();

    /**
     * The SDK sets this when it starts from the app's agconnect-services.json; the app ships none
     * (and nothing here starts AGConnect), so it stays null: not initialised.
     */
    private Context context;

    public static AGConnectInstance getInstance() {
        return INSTANCE;
    }

    public Context getContext() {
        return context;
    }
}
