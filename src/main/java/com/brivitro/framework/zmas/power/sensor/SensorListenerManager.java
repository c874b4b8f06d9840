/*
 * Detects shakes from the accelerometer and notifies registered SensorListener callbacks.
 * registerListener uses SensorEventCallback on Android N and later and the older SensorListener
 * API below that. Both paths pass raw values into onSensor, which applies a magnitude threshold
 * and a time window before notifying every listener.
 */
package com.brivitro.framework.zmas.power.sensor;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventCallback;
import android.hardware.SensorManager;
import android.os.Build;

import com.brivitro.framework.zmas.app.ApplicationManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 传感器监听
 */
public class SensorListenerManager {

    private static SensorListenerManager mInstance;

    private SensorManager mSensorManager;

    private final List<SensorListener> sensorListeners;

    /**
     * Compared against the absolute x or y value of each reading. The z value is never checked.
     */
    private static final int SPEED_SHRESHOLD = 15;
    /**
     * Milliseconds that must pass after the last notified shake before another one can notify.
     */
    private static final int UPDATE_INTERVAL_TIME = 3000;

    /**
     * Starts at 0, so the first reading above the threshold always notifies.
     */
    private long lastUpdateTime;

    private final SensorEventCallback sensorEventCallback = new SensorEventCallback() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
                onSensor(event.values);
            }
        }
    };

    private final android.hardware.SensorListener sensorListener = new android.hardware.SensorListener() {
        @Override
        public void onSensorChanged(int sensorType, float[] values) {
            // 旧接口同时注册了方向传感器，只处理加速度
            if (sensorType == SensorManager.SENSOR_ACCELEROMETER) {
                onSensor(values);
            }
        }

        @Override
        public void onAccuracyChanged(int sensor, int accuracy) {

        }
    };

    /**
     * Created lazily on the first call. ApplicationManager must already hold the Application,
     * because the constructor gets the sensor service from it.
     */
    public static SensorListenerManager getInstance() {
        if (mInstance == null) {
            mInstance = new SensorListenerManager();
        }
        return mInstance;
    }

    private SensorListenerManager() {
        mSensorManager = (SensorManager) ApplicationManager.getInstance().getApplication().getSystemService(Context.SENSOR_SERVICE);
        sensorListeners = new CopyOnWriteArrayList<>();
    }

    private void onSensor(float[] values) {
        float x = values[0];
        float y = values[1];
        if (Math.abs(x) > SPEED_SHRESHOLD || Math.abs(y) > SPEED_SHRESHOLD) {
            long currentUpdateTime = System.currentTimeMillis();
            // Example: shakes at 10000, 12500 and 13100 ms give notify, skip, notify. 2500 ms is
            // within 3000, 3100 ms is not, and a skipped shake leaves lastUpdateTime unchanged.
            long timeInterval = currentUpdateTime - lastUpdateTime;
            // 间隔太短，不触发
            if (timeInterval <= UPDATE_INTERVAL_TIME) {
                return;
            }

            lastUpdateTime = currentUpdateTime;
            // Iterates a copy-on-write snapshot, so listeners added or removed during dispatch
            // take effect on the next shake. One listener throwing does not stop the others.
            for (SensorListener sensorListener : this.sensorListeners) {
                try {
                    sensorListener.onSensor();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void addListener(SensorListener sensorListener) {
        this.sensorListeners.add(sensorListener);
    }

    public void removeListener(SensorListener sensorListener) {
        this.sensorListeners.remove(sensorListener);
    }

    /**
     * 注册
     */
    public void registerListener() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            mSensorManager.registerListener(sensorEventCallback, mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
        } else {
            // The legacy registration takes a sensor mask, and the callback above keeps only
            // accelerometer events.
            mSensorManager.registerListener(sensorListener, 3);
        }
    }

    /**
     * 取消注册
     */
    public void unregisterListener() {
        // Uses the same version check as registerListener, so the object that was registered is
        // the one removed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            mSensorManager.unregisterListener(sensorEventCallback);
        } else {
            mSensorManager.unregisterListener(sensorListener);
        }
    }
}
