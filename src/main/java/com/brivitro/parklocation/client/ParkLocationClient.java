/*
 * Runs park positioning in LocationService and passes its results to the app. start validates the
 * car option, binds the service with the option, debug flag and icon as extras, and takes a
 * partial wake lock. Once connected, the service is started over AIDL, and this object, itself an
 * ICallBack stub, registers to receive location, init and error callbacks. stop, or autoStop from
 * the service, releases the lock, unbinds and stops the service. isRunning reports whether the
 * connection succeeded.
 */
package com.brivitro.parklocation.client;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.PowerManager;
import android.os.RemoteException;
import android.text.TextUtils;

import com.brivitro.parklocation.ICallBack;
import com.brivitro.parklocation.IParkLocation;
import com.brivitro.parklocation.PLocation;
import com.brivitro.parklocation.repository.DataRepository;
import com.brivitro.parklocation.service.LocationService;

/**
 * 停车场定位对象
 */
public class ParkLocationClient extends ICallBack.Stub implements ServiceConnection, ILocation {
    /**
     * Null until onServiceConnected succeeds, and cleared on disconnect or autoStop.
     */
    private IParkLocation locationService;
    private LocationStateListener locationStateListener;
    private LocationClientOption locationClientOption;
    private ParkLocationListener parkLocationListener;
    private Context appContext;
    /**
     * True only after the service has been started and this callback registered; isRunning returns
     * it.
     */
    private boolean hasBindService = false;
    private PowerManager.WakeLock wakeLock;
    /**
     * Static, so setDebug on any instance changes the flag passed by every later start.
     */
    public static boolean debug;
    private int icon;
    private DataRepository dataRepository;

    /**
     * @param context 上下文，内部使用其application context
     */
    public ParkLocationClient(Context context) {
        appContext = context.getApplicationContext();
    }

    /**
     * 设置上报数据对象
     *
     * @param locationClientOption 上报数据对象
     */
    public void setLocOption(LocationClientOption locationClientOption) {
        this.locationClientOption = locationClientOption;
    }

    /**
     * 返回定位监听
     *
     * @param parkLocationListener 定位监听对象
     */
    public void setParkLocationListener(ParkLocationListener parkLocationListener) {
        this.parkLocationListener = parkLocationListener;
    }

    /**
     * 是否展示调试信息
     *
     * @param debug true 是 false 否
     */
    public void setDebug(boolean debug) {
        ParkLocationClient.debug = debug;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }


    /**
     * Checks run in order, and the first missing value throws with its own message; numeric fields
     * count as missing when they are zero.
     */
    private void checkOptions() {
        if (locationClientOption == null) {
            throw new IllegalArgumentException("请先设置车辆信息");
        }
        if (TextUtils.isEmpty(locationClientOption.getCarCode())) {
            throw new IllegalArgumentException("司机车牌号不能为空");
        }
        if (TextUtils.isEmpty(locationClientOption.getCarSignCode())) {
            throw new IllegalArgumentException("车签号不能为空");
        }
        if (TextUtils.isEmpty(locationClientOption.getDriverName())) {
            throw new IllegalArgumentException("司机姓名不能为空");
        }
        if (TextUtils.isEmpty(locationClientOption.getDriverMobile())) {
            throw new IllegalArgumentException("司机手机号不能为空");
        }

        if (TextUtils.isEmpty(locationClientOption.getArriveCode())) {
            throw new IllegalArgumentException("收件网点编号不能为空");
        }
        if (TextUtils.isEmpty(locationClientOption.getArriveName())) {
            throw new IllegalArgumentException("收件网点名称不能为空");
        }
        if (TextUtils.isEmpty(locationClientOption.getSenderCode())) {
            throw new IllegalArgumentException("发件网点编号不能为空");
        }
        if (TextUtils.isEmpty(locationClientOption.getSenderName())) {
            throw new IllegalArgumentException("发件网点名称不能为空");
        }
        if (locationClientOption.getuType() == 0) {
            throw new IllegalArgumentException("类型不能为空");
        }
        if (locationClientOption.getUserId() == 0) {
            throw new IllegalArgumentException("用户id不能为空");
        }
        if (locationClientOption.getCenterId() == 0) {
            throw new IllegalArgumentException("中心id不能为空");
        }
        if (locationClientOption.getSignTime() == 0) {
            throw new IllegalArgumentException("到车签到时间不能为空");
        }
    }

    /**
     * 开始定位
     */
    @Override
    public void start() {
        try {
            checkOptions();
        } catch (Exception e) {
            if (locationStateListener != null) {
                locationStateListener.onException(e.getMessage());
            }
            return;
        }
        Intent intent = new Intent(appContext, LocationService.class);
        intent.putExtra("key_option", locationClientOption);
        intent.putExtra("key_debug", debug);
        intent.putExtra("key_icon", icon);
        appContext.bindService(intent, this, Context.BIND_AUTO_CREATE);

        //获取电源锁 防止熄屏服务停止
        PowerManager powerManager = (PowerManager) appContext.getSystemService(Context.POWER_SERVICE);
        // Acquired without a timeout, so the CPU stays awake until stop releases the lock.
        wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, this.getClass().getName());
        wakeLock.acquire();
    }

    @Override
    public void stop() {
        // A null lock means start never got past validation or stop has already run, so the call
        // does nothing.
        if (wakeLock == null) {
            return;
        }
        if (wakeLock.isHeld()) {
            wakeLock.release();
        }
        wakeLock = null;
        // Both unbinds and stops the service; hasBindService is cleared here because
        // onServiceDisconnected is not called for a deliberate unbind.
        appContext.unbindService(this);
        Intent intent = new Intent(appContext, LocationService.class);
        appContext.stopService(intent);
        hasBindService = false;
    }

    /**
     * 设置运行状态监听
     *
     * @param locationStateListener 运行状态监听
     */
    public void setLocationStateListener(LocationStateListener locationStateListener) {
        this.locationStateListener = locationStateListener;
    }

    /**
     * 当前定位是否正在进行
     *
     * @return true 是 false 否
     */
    @Override
    public boolean isRunning() {
        return hasBindService;
    }

    /**
     * 判断设备是否支持
     * @param centerId      中心id
     * @param iSupport      返回结果回调
     */
    @Override
    public void isSupport(int centerId, ISupport iSupport) {
       // The repository is created on first use and reused for later checks.
       if(dataRepository==null){
           dataRepository=new DataRepository();
       }
        dataRepository.isSupport(centerId,iSupport);
    }

    @Override
    public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        try {
            locationService = IParkLocation.Stub.asInterface(iBinder);
            // The service is started before this callback registers; hasBindService is set only if
            // both remote calls succeed.
            locationService.start();
            locationService.registerCallBack(this);
            hasBindService = true;
        } catch (RemoteException e) {
            e.printStackTrace();
            if (locationStateListener != null) {
                locationStateListener.onException("服务启动异常");
            }
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName componentName) {
        // Called when the connection is lost without stop, so isRunning turns false while the wake
        // lock stays held.
        hasBindService = false;
        locationService = null;
    }

    /**
     * aidl回调停止定位
     */
    @Override
    public void autoStop() throws RemoteException {
        // Invoked by the service; runs the same teardown as stop, then drops the binder reference.
        this.stop();
        hasBindService = false;
        locationService = null;
    }

    @Override
    public void onLocationChanged(final PLocation location) throws RemoteException {
        if (parkLocationListener != null) {
            // Each result is posted to the main looper, so the listener runs on the UI thread;
            // with no listener set, locations are dropped.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    parkLocationListener.onLocation(location);

                }
            });
        }

    }


    @Override
    public void onInitFinished() throws RemoteException {
        // Unlike locations, init and error callbacks reach the listener directly on the thread
        // that delivers them, without posting to the main looper.
        if (locationStateListener != null) {
            locationStateListener.onInitFinished();
        }
    }

    @Override
    public void onException(String msg) throws RemoteException {
        if (locationStateListener != null) {
            locationStateListener.onException(msg);
        }
    }
}
