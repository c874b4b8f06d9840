package com.brivitro.parklocation.api;

import com.google.gson.JsonArray;
import com.brivitro.parklocation.client.LocationClientOption;
import com.brivitro.parklocation.entity.ApiResponse;
import com.brivitro.parklocation.entity.CarStayState;
import com.brivitro.parklocation.entity.FenceConfig;
import com.brivitro.parklocation.entity.LoactionRequset;
import com.brivitro.parklocation.entity.ParkMapSize;
import com.brivitro.parklocation.entity.ReportLocation;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * 接口类
 */

public interface ApiService {


    /**
     * 获取地图配置
     */
    @GET("getParkMains")
    Call<ApiResponse<ParkMapSize>> getParkMains(@Query("id") int centerId);

    /**
     * 获取地图版本
     */
    @GET("getParkMainVersion")
    Call<ApiResponse<Integer>> getParkMainVersion(@Query("id") int id);

    /**
     * 获取设备是否支持地图
     */
    @GET("isSupport")
    Call<ApiResponse<Boolean>> isSupport(@Query("centerId") int centerId);

    /**
     *  停车场车辆离场状态
     */
    @POST("addCarCenterTime")
    Call<ApiResponse<String>> addCarCenterTime(@Body CarStayState carStayState);

    /**
     *  获取中心GPS点
     */
    @GET("getGPS2CoordinateList")
    Call<ApiResponse<JsonArray>> getGps2CoordinateList(@Query("centerId") int centerId);


    /**
     * 获取地图配置表版本
     */
    @GET("getConfigVersion")
    Call<ApiResponse<Integer>> getConfigVersion(@Query("centerId") int centerId);

    /**
     *  获取库道
     */
    @GET("getZoneRoadList")
    Call<ApiResponse<JsonArray>> getZoneRoadList(@Query("centerId") int centerId);

    /**
     *  获取库道交叉点
     */
    @GET("getZoneCrossRoadList")
    Call<ApiResponse<JsonArray>> getZoneCrossRoadList(@Query("centerId") int centerId);

    /**
     *  获取特殊区域
     */
    @GET("getZoneSpecialAreas")
    Call<ApiResponse<JsonArray>> getZoneSpecialAreas(@Query("centerId") int centerId);

    /**
     *  获取栅栏
     */
    @GET("getFenceConfigs")
    Call<ApiResponse<List<FenceConfig>>> getFenceConfigs();

    /**
     *  获取栅栏版本
     */
    @GET("getFenceConfigVersion")
    Call<ApiResponse<Integer>> getFenceConfigVersion();

    /**
     *  开始定位
     */
    @POST("openLocation")
    Call<ApiResponse<Boolean>> openLocation(@Body LoactionRequset requset);

    /**
     *  关闭定位
     */
    @POST("closeLocation")
    Call<ApiResponse<Boolean>> closeLocation(@Body LoactionRequset requset);

    /**
     *  更新到车签到信息
     */
    @POST("updateCurrentCarInfo")
    Call<ApiResponse<Boolean>> updateCurrentCarInfo(@Body LocationClientOption option);

    /**
     *  上报车辆位置信息
     */
    @POST("reportLocation")
    Call<ApiResponse<Boolean>> reportLocation(@Body ReportLocation reportLocation);

}
