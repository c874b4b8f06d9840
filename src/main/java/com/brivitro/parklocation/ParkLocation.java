/*
 * Wraps a native positioning model for one parking lot. The constructor makes a per-token cache
 * directory under the app's files directory and gives it to the native side, and init then loads
 * the lot's map data. After that, getInitialLocation and getLocation return coordinates, and
 * verify can screen them against the lot's bounds. hasInit records that init has completed and
 * that free has not yet released the model.
 */
package com.brivitro.parklocation;

import android.content.Context;

import com.brivitro.parklocation.entity.ParkGpsEntity;
import com.brivitro.parklocation.entity.ParkMapSize;
import com.brivitro.parklocation.util.FileUtils;

import java.io.File;

public class ParkLocation {

    private ParkMapSize parkMapSize;
    private String modelFilePath;
    private boolean hasInit = false;
    /**
     * Margin, in map units, by which a coordinate may fall outside the lot rectangle and still
     * pass verify.
     */
    private static final int MAX_ALLOW_DIFF = 50;

    static {
        // Runs when the class loads, so every native method below is bound before any instance
        // exists.
        System.loadLibrary("zto-gps");
    }

    /**
     * 创建模型缓存目录并设置给模型
     *
     * @param context       上下文
     * @param locationToken 用于生成缓存目录名
     */
    public ParkLocation(Context context, String locationToken) {
        modelFilePath = context.getFilesDir() + File.separator + FileUtils.createFileName(locationToken) + File.separator;
        FileUtils.mkdirs(modelFilePath);
        setModelFilePath(modelFilePath);
    }

    /**
     * 使用停车场数据初始化模型
     *
     * @param entity 停车场数据对象
     */
    public void init(ParkGpsEntity entity) {
        // The map size is stored before the native call so that verify has bounds; hasInit becomes
        // true only if initialize returns without throwing.
        parkMapSize = entity.getParkMapSize();
        initialize(entity.getReferencePositionsJson(), entity.getSpecialZoneListJson(),
                entity.getRoadJson(), entity.getRoadCrossJson());
        hasInit = true;
    }

    /**
     * 过滤模型给出的异常坐标
     *
     * @param result 坐标
     * @return 如果返回值为false则本次结果为无效结果
     */
    public boolean verify(float[] result) {
        double x = result[0];
        double y = result[1];

        // Accepts x in [-50, length+50] and y in [-50, width+50]; for example, with length 200, x
        // = 260 exceeds 250 and is rejected. This must follow init, because parkMapSize is set
        // there.
        if (x < -MAX_ALLOW_DIFF || x > (parkMapSize.getParkLength() + MAX_ALLOW_DIFF)
                || y < -MAX_ALLOW_DIFF || y > (parkMapSize.getParkWidth() + MAX_ALLOW_DIFF)) {
            return false;
        }
        return true;
    }

    public boolean hasInit() {
        return hasInit;
    }

    public void free() {
        release();
        hasInit = false;
    }

    /**
     * 初始化模型
     */
    private native void initialize(String referencePositionsJson,String specialZoneListJson, String roadJson,String roadCrossJson);

    /**
     * 获取初始点定位
     */
    public native float[] getInitialLocation(double x, double y);

    /**
     * 释放模型资源
     */
    private native void release();

    /**
     * 设置模型缓存文件
     *
     * @param modelFilePath 模型缓存文件夹路径
     */
    private native void setModelFilePath(String modelFilePath);

    /**
     * 清空模型缓存文件
     */
    public native void clearModelCache();

    /**
     * 模型定位接口
     *
     * @return 模型结果
     */
    public native float[] getLocation(float ts, float status,int lastStatus);

    /**
     * 判断车辆是否在特殊区域
     */
    public native boolean inSpecialZone(float x,float y);
}
