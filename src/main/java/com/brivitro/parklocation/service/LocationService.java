/*
 * Runs a bound Android service that listens to GPS fixes, maps them onto park coordinates and
 * sends them to the server and to remote clients. onBind reads the client options and calls
 * initService, which starts the fence loader, high-rate GPS, a ten-minute idle timer and a
 * foreground notification. Each fix passes through onLocationChanged: a fence check, an idle-timer
 * reset, lazy asynchronous set-up of ParkLocation for the fence's center, then correctLocation.
 * correctLocation counts inside and leave fixes with a Counter, corrects the point and calls
 * uploadLocation. Clients registered through the binder get location, exception, init-finished and
 * auto-stop events over RemoteCallbackList broadcasts.
 */
package com.brivitro.parklocation.service;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.os.RemoteCallbackList;
import android.os.RemoteException;

import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;

import com.brivitro.parklocation.ICallBack;
import com.brivitro.parklocation.IParkLocation;
import com.brivitro.parklocation.PLocation;
import com.brivitro.parklocation.ParkLocation;
import com.brivitro.parklocation.client.LocationClientOption;
import com.brivitro.parklocation.client.ParkLocationClient;
import com.brivitro.parklocation.concurrent.ExecutorFactory;
import com.brivitro.parklocation.entity.Position;
import com.brivitro.parklocation.entity.ReportLocation;
import com.brivitro.parklocation.fence.FenceManager;
import com.brivitro.parklocation.fence.FenceResult;
import com.brivitro.parklocation.init.ILocationState;
import com.brivitro.parklocation.init.InitConfigRunnable;
import com.brivitro.parklocation.manager.LocalStorageManager;
import com.brivitro.parklocation.repository.DataRepository;
import com.brivitro.parklocation.util.LogUtil;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class LocationService extends Service implements LocationListener, ILocationState {

    /**
     * In minutes: the idle timer calls autoStop if no in-fence fix arrives for 10 minutes.
     */
    private static final int DEFAULT_AUTO_CLOSE_TIMEOUT = 10;
    /**
     * Threshold shared by the inside count, which reports an entry, and the leave count, which can
     * trigger closing.
     */
    private static final int FLAG_MAX_COUNT = 5;
    private static final String LOCATION_TYPE = LocationManager.GPS_PROVIDER;

    /**
     * Milliseconds: a gap of more than 10 s between corrected fixes restarts the track index
     * currentCount at 0.
     */
    private static final int TRACK_MAX_DIFF = 10000;
    /**
     * 2 * 60 * 1000 = 120000 ms after bind, after which isCanStop is true.
     */
    private static final int MAX_CLIENT_CALL = 2 * 60 * 1000;

    /**
     * Holds the remote ICallBack clients. Every broadcast below pairs beginBroadcast with
     * finishBroadcast as RemoteCallbackList requires.
     */
    private final RemoteCallbackList<ICallBack> iCallBackRemoteCallbackList = new RemoteCallbackList<>();

    private LocationManager locationManager;
    private LocationClientOption locationClientOption;
    private DataRepository dataRepository;
    private ScheduledExecutorService scheduledExecutorService;
    private ParkLocation parkLocation;

    /**
     * lastTime is the time of the previous correctLocation call; currentCount is the index of the
     * current fix within the track, passed to getLocation.
     */
    private long lastTime;
    private int currentCount = 0;

    /**
     * Set from the fence when ParkLocation is first created, and compared on each later fix to
     * detect a change of center.
     */
    private int currentCenterId;

    public DataRepository getDataRepository() {
        return dataRepository;
    }

    public int getCurrentCenterId() {
        return currentCenterId;
    }

    private FenceManager fenceManager;

    /**
     * Keeps openHighLocation from re-registering GPS updates once high-rate mode is on.
     */
    private boolean isHighFrequency = false;

    /**
     * 20-second window, so the five-event thresholds mean five inside or five leave fixes within
     * 20 s.
     */
    private Counter counter = new Counter(20);

    private void reportException(String msg) {
        try {
            int size = iCallBackRemoteCallbackList.beginBroadcast();
            for (int i = 0; i < size; i++) {
                iCallBackRemoteCallbackList.getBroadcastItem(i).onException(msg);
            }
            iCallBackRemoteCallbackList.finishBroadcast();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    private long clientCallTime;
    private int appIcon;

    /**
     * Remote interface handed to clients from onBind: start() triggers the server open and
     * car-info calls, and registerCallBack adds a client to the broadcast list.
     */
    private Binder binder = new IParkLocation.Stub() {
        @Override
        public void start() throws RemoteException {
            LocationService.this.start();
        }

        @Override
        public void registerCallBack(ICallBack iCallBack) throws RemoteException {
            iCallBackRemoteCallbackList.register(iCallBack);
        }
    };

    private boolean hasStarLocation;

    @Override
    public IBinder onBind(Intent intent) {
        LogUtil.log("onBind");
        // Options, debug flag and icon come from the binding intent; initService and later uploads
        // read locationClientOption.
        locationClientOption = (LocationClientOption) intent.getSerializableExtra("key_option");
        ParkLocationClient.debug = intent.getBooleanExtra("key_debug", false);
        // Marks the bind time that isCanStop measures the two-minute limit from.
        clientCallTime = System.currentTimeMillis();
        appIcon = intent.getIntExtra("key_icon", 0);
        // Runs on every onBind call, so a new repository, fence manager and timer are created each
        // time.
        initService();
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Runs in onCreate, before onBind and so before anything in initService.
        LocalStorageManager.init(this);
    }

    @SuppressLint("MissingPermission")
    private void initService() {
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        dataRepository = new DataRepository();
        fenceManager = new FenceManager(this);
        // FenceManager runs on its own thread; until it reports hasInit, onLocationChanged drops
        // every fix.
        ExecutorFactory.newSingleThreadExecutor().execute(fenceManager);
        openHighLocation();
        updateAutoCloseScheduledExecutor();
        // The notification is posted with id 1000 and its channel is keyed by the package name.
        startForeground(1000, createForegroundNotification());
    }

    private Notification createForegroundNotification() {
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        String channelId = getPackageName();
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, channelId);
        // Notification channels exist only from Android 8.0 (API 26), so older versions build
        // without one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(channelId, "前台服务通知", NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.enableLights(true);
            notificationChannel.setShowBadge(true);
            notificationManager.createNotificationChannel(notificationChannel);
            builder.setChannelId(channelId);
        }
        builder.setContentTitle("园区定位服务")
                .setContentText("已开启")
                .setDefaults(NotificationCompat.DEFAULT_LIGHTS)
                .setWhen(System.currentTimeMillis())
                .setShowWhen(true)
                .setSmallIcon(appIcon)
                .setLargeIcon(BitmapFactory.decodeResource(this.getResources(), appIcon));
        return builder.build();
    }

    private void updateAutoCloseScheduledExecutor() {
        if (scheduledExecutorService != null) {
            // shutdownNow cancels the pending close task, so only the most recently scheduled
            // timer can fire.
            scheduledExecutorService.shutdownNow();
            scheduledExecutorService = null;
        }
        scheduledExecutorService = ExecutorFactory.newScheduledThreadPool();
        scheduledExecutorService.schedule(new Runnable() {
            @Override
            public void run() {
                LogUtil.log("超时没有接收到GPS信号,自动关闭");
                autoStop();
            }
        }, DEFAULT_AUTO_CLOSE_TIMEOUT, TimeUnit.MINUTES);
    }

    private void openHighLocation() {
        if (isHighFrequency) {
            return;
        }
        LogUtil.log("打开高频定位");
        // Requests GPS fixes at most every 100 ms with no minimum distance.
        openSystemLocation(100, 0);
        isHighFrequency = true;
    }


    @SuppressLint("MissingPermission")
    private void openSystemLocation(long minTime, float minDistance) {
        try {
            // Stops only when both fine and coarse permission are missing; either one alone lets
            // the request go ahead.
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                    ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                autoStop();
                reportException("没有GPS动态权限");
                return;
            }
            // Removing the listener first means a second call replaces the earlier registration
            // instead of adding to it.
            locationManager.removeUpdates(LocationService.this);
            locationManager.requestLocationUpdates(LOCATION_TYPE, minTime, minDistance, LocationService.this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        if (!fenceManager.hasInit()) {
            LogUtil.log("电子围栏配置未初始化");
            return;
        }
        // A fix outside every park fence is dropped before the idle timer is reset, so such fixes
        // let the ten-minute auto-close run on.
        FenceResult fence = fenceManager.getFence(location);
        if (!fence.isTranCenter()) {
            LogUtil.log("不在园区围栏内");
            return;
        }
        updateAutoCloseScheduledExecutor();
        // The first in-fence fix only starts asynchronous set-up and is not corrected; later fixes
        // wait in correctLocation until hasInit is true.
        if (parkLocation == null) {
            //获得园区id
            currentCenterId = fence.getCenterId();
            initParkLocation(fence.getCenterId());
            return;
        }
        // A fix in another center's fence frees the current ParkLocation and drops it. The next
        // in-fence fix then starts set-up again for the new center.
        if (currentCenterId != fence.getCenterId()) {
            LogUtil.log("不是同一个转运中心");
            if (parkLocation.hasInit()) {
                parkLocation.free();
            }
            parkLocation = null;
            return;
        }
        try {
            correctLocation(location);
        } catch (Exception e) {
            reportException("纠偏算法错误" + e.getMessage());
        }
    }

    private void initParkLocation(int centerId) {
        LogUtil.log("初始化ParkLocation");
        parkLocation = new ParkLocation(this, String.valueOf(centerId));
        InitConfigRunnable initConfigRunnable = new InitConfigRunnable(parkLocation, LocationService.this);
        // Runs the config load on its own thread, passing this service as the ILocationState that
        // receives success or exception.
        ExecutorFactory.newSingleThreadExecutor().execute(initConfigRunnable);
    }

    /**
     * Only tells clients to stop; GPS updates and the service itself keep running here.
     */
    private void autoStop() {
        try {
            int size = iCallBackRemoteCallbackList.beginBroadcast();
            for (int i = 0; i < size; i++) {
                iCallBackRemoteCallbackList.getBroadcastItem(i).autoStop();
            }
            iCallBackRemoteCallbackList.finishBroadcast();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    private boolean isCanStop() {
        long time = System.currentTimeMillis();
        return time - clientCallTime >= MAX_CLIENT_CALL;
    }

    private boolean shouldClose() {
        // Closes only when the entry is not yet reported, still within 2 minutes of bind, and at least
        // 5 leave events came in the last 20 seconds.
        return !hasStarLocation && !isCanStop() && counter.leaveCount() >= FLAG_MAX_COUNT;
    }

    private void correctLocation(Location currentLocation) {
        if (!parkLocation.hasInit()) {
            LogUtil.log("ParkLocation未初始化");
            return;
        }
        long currentTimeMillis = System.currentTimeMillis();
        // Example: fixes at 0 s, 1 s and 2 s get indexes 0, 1 and 2; a fix at 13 s, 11 s after the
        // last, restarts at 0.
        if (currentTimeMillis - lastTime > TRACK_MAX_DIFF) {
            currentCount = 0;
        }
        // Updated before the park check, so leave fixes also keep the track from timing out.
        lastTime = currentTimeMillis;
        // Converts latitude and longitude into park coordinates; the two elements are used as x
        // and y below.
        float[] initialLocation = parkLocation.getInitialLocation(currentLocation.getLatitude(), currentLocation.getLongitude());
        if (parkLocation.verify(initialLocation)) {
            LogUtil.log("在园区附近");
            // Inside fixes are counted until 5 fall within 20 seconds; that reports the entry once
            // and sets hasStarLocation, which is never reset for the service's life.
            if (!hasStarLocation) {
                counter.inside();
                if (counter.insideCount() == FLAG_MAX_COUNT) {
                    hasStarLocation = true;
                    dataRepository.addCarCenterTime(currentCenterId, locationClientOption.getCarCode(), true);
                }
            }
            // Inside a special zone the uncorrected coordinates are uploaded and the track index
            // restarts at 0.
            if (parkLocation.inSpecialZone(initialLocation[0], initialLocation[1])) {
                LogUtil.log("在特殊区域");
                uploadLocation(currentLocation, initialLocation[0], initialLocation[1]);
                currentCount = 0;
            } else {
                // Corrects the point using the position's index in the current track, then
                // advances that index.
                float[] location = parkLocation.getLocation(initialLocation[0], initialLocation[1], currentCount);
                LogUtil.log("纠偏成功");
                uploadLocation(currentLocation, location[0], location[1]);
                currentCount++;
            }
        } else {
            LogUtil.log("不在园区附近");
            // Leave fixes are always counted, but the close decision depends on shouldClose.
            counter.leavePark();
            if (shouldClose()) {
                LogUtil.log("自动关闭");
                autoStop();
                // The leave event is sent only when shouldClose holds; the client stop is
                // broadcast first.
                dataRepository.addCarCenterTime(currentCenterId, locationClientOption.getCarCode(), false);
            }
        }
    }

    private void uploadLocation(Location currentLocation, float x, float y) {
        Position position = new Position();
        position.latitude = currentLocation.getLatitude();
        position.longitude = currentLocation.getLongitude();
        // The casts truncate toward zero: for example, 12.9 becomes 12 and -3.7 becomes -3.
        position.x = (int) x;
        position.y = (int) y;
        ReportLocation reportLocation = new ReportLocation();
        reportLocation.setCarCode(locationClientOption.getCarCode());
        reportLocation.setUserId(locationClientOption.getUserId());
        reportLocation.setLatitude(currentLocation.getLatitude());
        reportLocation.setLongitude(currentLocation.getLongitude());
        // Stamped with the device time at upload, not with the fix's own time.
        reportLocation.setTime(System.currentTimeMillis());
        reportLocation.setX(position.x);
        reportLocation.setY(position.y);
        reportLocation.setCenterId(currentCenterId);
        dataRepository.reportLocation(reportLocation);
        // The same truncated x and y go to the server and to the clients, along with the raw
        // latitude and longitude.
        callBack(position);
    }

    /**
     * Copies the position into the PLocation type that is sent to remote clients.
     */
    private void callBack(Position position) {
        PLocation pLocation = new PLocation();
        pLocation.x = position.x;
        pLocation.y = position.y;
        pLocation.latitude = position.latitude;
        pLocation.longitude = position.longitude;
        try {
            int size = iCallBackRemoteCallbackList.beginBroadcast();
            for (int i = 0; i < size; i++) {
                iCallBackRemoteCallbackList.getBroadcastItem(i).onLocationChanged(pLocation);
            }
            iCallBackRemoteCallbackList.finishBroadcast();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reached through the binder's start(); both server calls are queued, so neither outcome
     * reaches the client.
     */
    public void start() {
        LogUtil.log("启动定位");
        dataRepository.openLocation(locationClientOption);
        dataRepository.updateCurrentCarInfo(locationClientOption);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Queues the close request, then releases GPS, the park model and the timer.
        dataRepository.closeLocation(locationClientOption);
        locationManager.removeUpdates(this);
        if (parkLocation != null && parkLocation.hasInit()) {
            parkLocation.free();
        }
        if (scheduledExecutorService != null) {
            scheduledExecutorService.shutdownNow();
        }
        // Passing true also removes the foreground notification.
        stopForeground(true);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    /**
     * Called through ILocationState; forwards the exception message to every registered client.
     */
    @Override
    public void onIException(Exception e) {
        reportException(e.getMessage());
    }

    /**
     * Called through ILocationState; tells every registered client that initialization finished.
     */
    @Override
    public void initSuccess() {
        try {
            int size = iCallBackRemoteCallbackList.beginBroadcast();
            for (int i = 0; i < size; i++) {
                iCallBackRemoteCallbackList.getBroadcastItem(i).onInitFinished();
            }
            iCallBackRemoteCallbackList.finishBroadcast();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
