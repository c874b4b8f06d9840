/*
 * Configures the shared ZRN singleton, turning off both log switches, enabling auto release and
 * capping the cache at three, and only then calls init with the application.
 */
package com.brivitro.fw.zrn;

import android.app.Application;

import com.brivitro.framework.zrn.ZRN;

public class ZRNHelper {

    /**
     * 初始化ZRN
     *
     * @param application 上下文
     */
    public static void initZrn(Application application) {
        // 关闭日志
        ZRN.INSTANCE.setOpenLog(false);
        // 关闭RN相关日志
        ZRN.INSTANCE.setOpenReactLog(false);
        // 是否开启自动释放
        ZRN.INSTANCE.setEnableAutoRelease(true);
        // 设置最大缓存数量
        ZRN.INSTANCE.setMaxCacheCount(3);
        ZRN.INSTANCE.init(application);
    }

}
