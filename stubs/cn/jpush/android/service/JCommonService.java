// Stand-in for cn.jpush.android.service.JCommonService (JPush Android SDK, not on Maven Central): the service the app declares for the SDK's long connection.
package cn.jpush.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The stand-in keeps no connection, so the service does nothing and binds nothing.
 */
public class JCommonService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
