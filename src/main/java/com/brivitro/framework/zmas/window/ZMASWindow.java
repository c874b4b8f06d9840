/*
 * Static entry point to the window framework. Each method forwards either to ZMASWindowManager and
 * its shared instance, or to Warehouse, which holds containers by tag. init must run before call
 * so that the manager is set up. init copies the manager's logger into the public logger field and
 * records whether the manager reported success.
 */
package com.brivitro.framework.zmas.window;

import android.app.Application;
import android.content.Context;

import com.brivitro.framework.tools.WorkQueueUtil;
import com.brivitro.framework.zmas.window.camera.ZMASWindowCameraAdapter;
import com.brivitro.framework.zmas.window.container.ZMASWindowContainerProtocol;
import com.brivitro.framework.zmas.window.core.Warehouse;
import com.brivitro.framework.zmas.window.data.ZMASWindowRequestBean;
import com.brivitro.framework.zmas.window.log.IWindowLogger;
import com.brivitro.framework.zmas.window.manager.ZMASWindowManager;
import com.brivitro.framework.zmas.window.protocol.ZMASCallProtocol;
import com.brivitro.framework.zmas.window.result.ZMASWindowSyncResult;

public class ZMASWindow {

    public static IWindowLogger logger;

    /**
     * Eager singleton, reachable only through the deprecated getInstance. All other members are
     * static and never touch it.
     */
    private static final ZMASWindow mInstance = new ZMASWindow();

    private ZMASWindow(){
    }

    @Deprecated
    public static ZMASWindow getInstance(){
        return mInstance;
    }

    /**
     * Set only from the manager's init result. A failed init leaves it false, so the next init
     * call tries again. Once it is true, later init calls return at once without logging.
     */
    private static volatile boolean hasInit = false;

    public static void init(Application application){
        if(hasInit){

            return;

        }

        // Takes the manager's logger as it is at this moment, before the manager's own init runs.
        logger = ZMASWindowManager.logger;

        ZMASWindowManager.logger.info("ZWindow init start.");

        hasInit = ZMASWindowManager.init(application);

        ZMASWindowManager.logger.info("ZWindow init over.");
    }

    public synchronized static void openDebug(){

        ZMASWindowManager.openDebug();
    }

    public static boolean debuggable(){

        return ZMASWindowManager.debuggable();
    }

    public synchronized static void openLog(){

        ZMASWindowManager.openLog();
    }

    public static void setLogger(IWindowLogger logger){

        ZMASWindowManager.setLogger(logger);
    }

    /**
     * Callback form: results are delivered to callProtocol instead of being returned.
     */
    public static <T> void call(Context context, ZMASWindowRequestBean requestBean, ZMASCallProtocol<T> callProtocol){

        ZMASWindowManager.getInstance().call(context, requestBean, callProtocol);
    }

    /**
     * Returning form: the manager's outcome comes back wrapped in ZMASWindowSyncResult.
     */
    public static <T> ZMASWindowSyncResult<T> call(Context context, ZMASWindowRequestBean requestBean){

        return ZMASWindowManager.getInstance().call(context, requestBean);
    }

    @Deprecated
    public void enableLog(boolean enable){

        // Only true has an effect. Passing false leaves logging as it was, since nothing here
        // turns it off.
        if(enable){
            openLog();
        }
    }

    /**
     * 注册容器
     * @param tag 标识
     * @param container 容器
     */
    public static void registerContainer(Object tag, ZMASWindowContainerProtocol container){
        // The same tag object must later be passed to removeContainer and getContainer to reach
        // this container.
        Warehouse.putContainer(tag, container);
    }

    /**
     * 移除容器
     * @param tag 标识
     */
    public static void removeContainer(Object tag){

        Warehouse.removeContainer(tag);
    }

    /**
     * 获取容器
     */
    public static ZMASWindowContainerProtocol getContainer(Object tag){

        return Warehouse.getContainerProtocol(tag);
    }

    /**
     * 绑定相机适配器
     */
    public static void setZMASWindowCameraAdapter(ZMASWindowCameraAdapter adapter){

        ZMASWindowManager.getInstance().setZMASWindowCameraAdapter(adapter);
    }

    /**
     * 获取相机适配器
     */
    public static ZMASWindowCameraAdapter getZMASWindowCameraAdapter(){

        return ZMASWindowManager.getInstance().getZMASWindowCameraAdapter();
    }

    /**
     * 获取work 队列
     */
    public static WorkQueueUtil getWorkQueueUtil(){

        return ZMASWindowManager.getInstance().getWorkQueueUtil();
    }
}
