/*
 * Connects a Flutter method channel to a single ParkLocationClient so Dart code can start and stop
 * stop-point location reporting. A "parkLocation" call starts only when the client is idle and GPS
 * is on. It then asks the client whether the given centre is supported, and only after a positive
 * answer builds a LocationClientOption from the call arguments and starts the client.
 * "stopLocation" stops that same client, and every call is answered straight away with success or
 * notImplemented.
 */
package com.brivitro.fDriver.park;

import android.app.Activity;

import com.brivitro.fDriver.FLog;
import com.brivitro.fDriver.R;
import com.brivitro.framework.tools.DeviceUtil;
import com.brivitro.parklocation.client.LocationClientOption;
import com.brivitro.parklocation.client.LocationStateListener;
import com.brivitro.parklocation.client.ParkLocationClient;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

public class ParkLocationPlugin implements MethodChannel.MethodCallHandler {

    /**
     * 停站定位 请求通道
     */
    public static final String PARK_LOCATION_CHANNEL = "park_position_channel";

    /**
     * 请求停站定位
     */
    private static final String REQUEST_PARK_LOCATION = "parkLocation";

    /**
     * 请求停止停站定位
     */
    private static final String REQUEST_PARK_STOP_LOCATION = "stopLocation";

    private final MethodChannel channel;
    private final Activity activity;

    public static void registerWith(PluginRegistry.Registrar registrar) {
        final MethodChannel channel = new MethodChannel(registrar.messenger(), PARK_LOCATION_CHANNEL);
        channel.setMethodCallHandler(new ParkLocationPlugin(channel, registrar.activity()));
    }

    /**
     * Registers itself as the handler, so an instance built directly, without registerWith, still
     * receives calls. It also creates the one client that every later call shares.
     */
    public ParkLocationPlugin(MethodChannel channel, Activity activity) {
        this.channel = channel;
        this.channel.setMethodCallHandler(this);
        this.activity = activity;
        parkLocationClient = new ParkLocationClient(activity);
        parkLocationClient.setIcon(R.mipmap.ic_launcher);
    }

    /**
     * Created once in the constructor, so both starting and stopping act on the same client.
     */
    ParkLocationClient parkLocationClient;

    @Override
    public void onMethodCall(MethodCall methodCall, MethodChannel.Result result) {
        FLog.d("ParkLocationPlugin onMethodCall ", methodCall);
        switch (methodCall.method) {
            case REQUEST_PARK_LOCATION:
                // When the client is already running or GPS is off, nothing is started, yet Dart
                // still receives success and no error.
                if (!parkLocationClient.isRunning() && DeviceUtil.isGPSEnable()) {
                    // The argument is unboxed to int, so centerId must be present as an integer or
                    // the unboxing throws a NullPointerException; userId and uType below follow
                    // the same rule.
                    int centerId = methodCall.argument("centerId");
                    // The remaining arguments are read inside the callback from the captured call,
                    // so they are read only for a supported centre.
                    parkLocationClient.isSupport(centerId, isOpen -> {
                        if (!isOpen) {
                            return;
                        }
                        LocationClientOption options = new LocationClientOption();
                        String carCode = methodCall.argument("carCode");
                        int userId = methodCall.argument("userId");
                        String driverName = methodCall.argument("driverName");
                        String driverMobile = methodCall.argument("driverMobile");
                        String senderCode = methodCall.argument("senderCode");
                        String senderName = methodCall.argument("senderName");
                        String arriveCode = methodCall.argument("arriveCode");
                        String arriveName = methodCall.argument("arriveName");
                        String batchCode = methodCall.argument("batchCode");
                        int uType = methodCall.argument("uType");
                        String carSignCode = methodCall.argument("carSignCode");
                        options.setCenterId(centerId);
                        options.setCarCode(carCode);
                        options.setUserId(userId);
                        options.setDriverName(driverName);
                        options.setDriverMobile(driverMobile);
                        options.setSenderCode(senderCode);
                        options.setSenderName(senderName);
                        options.setArriveName(arriveName);
                        options.setArriveCode(arriveCode);
                        options.setBatchCode(batchCode);
                        options.setCarSignCode(carSignCode);
                        options.setuType(uType);
                        // Stamped when the support callback runs, not when Dart made the request.
                        options.setSignTime(System.currentTimeMillis());
                        parkLocationClient.setLocOption(options);
                        parkLocationClient.setLocationStateListener(new LocationStateListener() {
                            @Override
                            public void onInitFinished() {
                            }

                            @Override
                            public void onException(String msg) {
                                parkLocationClient.stop();
                            }
                        });

                        try {
                            parkLocationClient.start();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    });
                }
                // Replies before the support check may have answered, so success means the request
                // was accepted, not that location reporting began.
                result.success(null);
                break;
            case REQUEST_PARK_STOP_LOCATION:
                // A stop request with no started session does nothing; one whose service has
                // disconnected still releases the wake lock and the binding.
                try {
                    parkLocationClient.stop();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                result.success(null);
                break;
            default:
                // Any other method name is reported back to Dart as not implemented.
                result.notImplemented();
                break;
        }
    }
}
