/*
 * Watches connectivity-change broadcasts and reports the current network type from NetworkUtil to
 * a single listener. The listener field also serves as the registration flag: register stores the
 * listener and registers the receiver, and unRegister unregisters it and clears the field, so
 * calls must alternate.
 */
package com.brivitro.framework.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.brivitro.framework.tools.NetworkUtil;

public class NetworkWatcherReceiver extends BroadcastReceiver {

    // no-null when is registered
    private NetworkChangedListener mNetworkChangedListener;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            String networkType = NetworkUtil.getNetworkType();
            PushLog.d("NetworkWatcherReceiver, onReceive called and networkType=" + networkType);
            if (mNetworkChangedListener != null) {
                mNetworkChangedListener.onChanged(networkType);
            }
        }
    }

    /**
     * Registers on the application context, so the registration outlives the caller's own context.
     * A second call before unRegister keeps the first listener and only logs an error.
     */
    public void register(Context context, NetworkChangedListener listener) {
        if (mNetworkChangedListener == null) {
            mNetworkChangedListener = listener;
            IntentFilter filter = new IntentFilter();
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            context.getApplicationContext().registerReceiver(this, filter);
        } else {
            PushLog.e("NetworkWatcherReceiver, register called but listener no-null and do you call unRegister()？");
        }
    }

    /**
     * Does nothing when no listener is set. It uses the application context so that it matches the
     * context used in register.
     */
    public void unRegister(Context context) {
        if (mNetworkChangedListener != null) {
            context.getApplicationContext().unregisterReceiver(this);
            mNetworkChangedListener = null;
        }
    }

    public interface NetworkChangedListener {

        void onChanged(String networkType);
    }
}
