/*
 * Wraps the park-location HTTP API for the rest of the service, all through one Retrofit
 * ApiService built in the constructor. Read calls (coordinate lists, road and cross-road lists,
 * special areas, config and fence versions, fence configs, park map size) run synchronously with
 * execute(). Each checks the response with isSuccess, returns the payload, and throws on any
 * failure. State-changing calls (open, close, report, car center time, car info) use enqueue and
 * ignore the outcome. isSupport is the only asynchronous call whose answer reaches the caller,
 * through the ISupport callback.
 */
package com.brivitro.parklocation.repository;

import com.google.gson.JsonArray;
import com.brivitro.parklocation.api.ApiService;
import com.brivitro.parklocation.api.SignInterceptor;
import com.brivitro.parklocation.client.ISupport;
import com.brivitro.parklocation.client.LocationClientOption;
import com.brivitro.parklocation.contants.Constants;
import com.brivitro.parklocation.entity.ApiResponse;
import com.brivitro.parklocation.entity.CarStayState;
import com.brivitro.parklocation.entity.FenceConfig;
import com.brivitro.parklocation.entity.LoactionRequset;
import com.brivitro.parklocation.entity.ParkMapSize;
import com.brivitro.parklocation.entity.ReportLocation;

import java.util.List;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class DataRepository {

    /**
     * Set once in the constructor and shared by every method; it holds no per-request state.
     */
    private ApiService apiService;

    public DataRepository() {
        // Every request from apiService passes through SignInterceptor before it is sent.
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(new SignInterceptor())
                .build();
        apiService = new Retrofit.Builder()
                .client(client)
                .baseUrl(Constants.getServerUrl())
                .addConverterFactory(GsonConverterFactory.create())
                .addConverterFactory(ScalarsConverterFactory.create())
                .build()
                .create(ApiService.class);
    }

    /**
     * Applies three checks in order and throws at the first that fails: a non-2xx HTTP status,
     * then a null body, then a false status flag in the ApiResponse envelope. When it returns, the
     * value is true, so callers may read body().getResult() directly.
     */
    private <T> boolean isSuccess(Response<ApiResponse<T>> response) throws Exception {
        if (!response.isSuccessful()) {
            if (response.errorBody() != null) {
                // Reading the error body consumes it, so the text is read only once and becomes
                // the exception message.
                throw new Exception(response.errorBody().string());
            } else {
                throw new Exception("请求服务失败");
            }
        }
        if (response.body() == null) {
            throw new Exception("服务端数据异常");
        }
        if (!response.body().isStatus()) {
            // An HTTP 200 can still be a failure at the application level; the server's own
            // message becomes the exception text.
            throw new Exception(response.body().getMessage());
        }
        return true;
    }

    /**
     * execute() blocks the calling thread for the round trip. On Android it must run off the main
     * thread, which rejects network calls.
     */
    public String getGps2CoordinateList(int centerId) throws Exception {
        Response<ApiResponse<JsonArray>> execute = apiService.getGps2CoordinateList(centerId).execute();
        if (isSuccess(execute)) {
            // The JSON array is handed back as its serialized text rather than parsed into
            // objects.
            return execute.body().getResult().toString();
        }
        return "";
    }

    public String getZoneRoadList(int centerId) throws Exception {
        Response<ApiResponse<JsonArray>> roadList = apiService.getZoneRoadList(centerId).execute();
        if (isSuccess(roadList)) {
            return roadList.body().getResult().toString();
        }
        return "";
    }

    public String getZoneCrossRoadList(int centerId) throws Exception {
        Response<ApiResponse<JsonArray>> crossRoadList = apiService.getZoneCrossRoadList(centerId).execute();
        if (isSuccess(crossRoadList)) {
            return crossRoadList.body().getResult().toString();
        }
        return "";
    }

    public String getZoneSpecialAreas(int centerId) throws Exception {
        Response<ApiResponse<JsonArray>> specialAreas = apiService.getZoneSpecialAreas(centerId).execute();
        if (isSuccess(specialAreas)) {
            return specialAreas.body().getResult().toString();
        }
        return "";
    }

    /**
     * Unboxes the Integer result into an int.
     */
    public int getConfigVersion(int centerId) throws Exception {
        Response<ApiResponse<Integer>> configVersion = apiService.getConfigVersion(centerId).execute();
        if (isSuccess(configVersion)) {
            return configVersion.body().getResult();
        }
        return 0;
    }

    /**
     * Builds the request from only the car code, center id and user id of the option.
     */
    public void openLocation(LocationClientOption locationClientOption) {
        LoactionRequset loactionRequset = new LoactionRequset();
        loactionRequset.setCarCode(locationClientOption.getCarCode());
        loactionRequset.setCenterId(locationClientOption.getCenterId());
        loactionRequset.setUserId(locationClientOption.getUserId());
        // The call is queued and its result dropped: neither success nor failure reaches the
        // caller.
        apiService.openLocation(loactionRequset).enqueue(new Callback<ApiResponse<Boolean>>() {
            @Override
            public void onResponse(Call<ApiResponse<Boolean>> call, Response<ApiResponse<Boolean>> response) {

            }

            @Override
            public void onFailure(Call<ApiResponse<Boolean>> call, Throwable t) {

            }
        });
    }

    public void closeLocation(LocationClientOption locationClientOption) {
        LoactionRequset loactionRequset = new LoactionRequset();
        loactionRequset.setCarCode(locationClientOption.getCarCode());
        loactionRequset.setCenterId(locationClientOption.getCenterId());
        loactionRequset.setUserId(locationClientOption.getUserId());
        apiService.closeLocation(loactionRequset).enqueue(new Callback<ApiResponse<Boolean>>() {
            @Override
            public void onResponse(Call<ApiResponse<Boolean>> call, Response<ApiResponse<Boolean>> response) {

            }

            @Override
            public void onFailure(Call<ApiResponse<Boolean>> call, Throwable t) {

            }
        });
    }

    public void reportLocation(ReportLocation reportLocation) {
        apiService.reportLocation(reportLocation).enqueue(new Callback<ApiResponse<Boolean>>() {
            @Override
            public void onResponse(Call<ApiResponse<Boolean>> call, Response<ApiResponse<Boolean>> response) {

            }

            @Override
            public void onFailure(Call<ApiResponse<Boolean>> call, Throwable t) {

            }
        });
    }

    public int getFenceConfigVersion() throws Exception {
        Response<ApiResponse<Integer>> fenceConfigVersion = apiService.getFenceConfigVersion().execute();
        if (isSuccess(fenceConfigVersion)) {
            return fenceConfigVersion.body().getResult();
        }
        return 0;
    }

    public List<FenceConfig> getFenceConfigs() throws Exception {
        Response<ApiResponse<List<FenceConfig>>> fenceConfigs = apiService.getFenceConfigs().execute();
        if (isSuccess(fenceConfigs)) {
            return fenceConfigs.body().getResult();
        }
        return null;
    }

    /**
     * Despite its name, this overload takes a center id and returns the ParkMapSize from
     * getParkMains. Java tells it apart from the no-argument getFenceConfigVersion by its
     * parameter list.
     */
    public ParkMapSize getFenceConfigVersion(int centerId) throws Exception {
        Response<ApiResponse<ParkMapSize>> parkMapSize = apiService.getParkMains(centerId).execute();
        if (isSuccess(parkMapSize)) {
            return parkMapSize.body().getResult();
        }
        return null;
    }

    public int getParkMainVersion(int centerId) throws Exception {
        Response<ApiResponse<Integer>> parkMainVersion = apiService.getParkMainVersion(centerId).execute();
        if (isSuccess(parkMainVersion)) {
            return parkMainVersion.body().getResult();
        }
        return 0;
    }

    /**
     * Sends an entry or leave event for a car at a center without waiting for the reply.
     */
    public void addCarCenterTime(int centerId, String carCode, boolean isEntry) {
        CarStayState carStayState = new CarStayState();
        carStayState.setCarNumber(carCode);
        carStayState.setCenterId(centerId);
        // Entry is encoded as "1" and leave as "2"; for example, isEntry=false sends "2".
        carStayState.setuType(isEntry ? "1" : "2");
        apiService.addCarCenterTime(carStayState).enqueue(new Callback<ApiResponse<String>>() {
            @Override
            public void onResponse(Call<ApiResponse<String>> call, Response<ApiResponse<String>> response) {

            }

            @Override
            public void onFailure(Call<ApiResponse<String>> call, Throwable t) {

            }
        });
    }

    public void updateCurrentCarInfo(LocationClientOption option) {
        // Sends the whole option object as the request body, unlike openLocation, which copies
        // only three fields into a LoactionRequset.
        apiService.updateCurrentCarInfo(option).enqueue(new Callback<ApiResponse<Boolean>>() {
            @Override
            public void onResponse(Call<ApiResponse<Boolean>> call, Response<ApiResponse<Boolean>> response) {

            }

            @Override
            public void onFailure(Call<ApiResponse<Boolean>> call, Throwable t) {

            }
        });
    }

    public void isSupport(int centerId, final ISupport iSupport) {
        apiService.isSupport(centerId).enqueue(new Callback<ApiResponse<Boolean>>() {
            @Override
            public void onResponse(Call<ApiResponse<Boolean>> call, Response<ApiResponse<Boolean>> response) {
                // Support is true only when the HTTP call succeeded and the result is non-null and
                // true. A null result or a false flag both report false.
                boolean support = response.isSuccessful() &&
                        response.body().getResult() != null &&
                        response.body().getResult();
                iSupport.onResult(support);
            }

            @Override
            public void onFailure(Call<ApiResponse<Boolean>> call, Throwable t) {
                // A transport failure is treated the same as "not supported".
                iSupport.onResult(false);
            }
        });
    }


}
