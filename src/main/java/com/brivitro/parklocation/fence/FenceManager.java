/*
 * Decides whether a location lies within 3000 metres of a configured fence point. run loads the
 * fence list, from local storage or from the server when the server version is newer, into a field
 * that getFence reads; until run succeeds, getFence reports no match and hasInit returns false.
 * Failures are reported to the owning LocationService through ILocationState.
 */
package com.brivitro.parklocation.fence;

import android.content.Context;
import android.location.Location;

import com.brivitro.parklocation.entity.FenceConfig;
import com.brivitro.parklocation.entity.FenceEntity;
import com.brivitro.parklocation.init.ILocationState;
import com.brivitro.parklocation.manager.LocalStorageManager;
import com.brivitro.parklocation.repository.DataRepository;
import com.brivitro.parklocation.service.LocationService;

import java.util.List;

public class FenceManager implements IFence, Runnable {

    private List<FenceConfig> fenceConfigs;
    private DataRepository dataRepository;
    /**
     * Metres, since Location.distanceTo returns metres.
     */
    private static final int MAX_DISTANCE = 3000;
    private boolean hasInit = false;
    public Context context;
    private ILocationState locationState;

    @Override
    public boolean hasInit() {
        return hasInit;
    }

    public FenceManager(LocationService locationService) {
        this.context = locationService;
        this.locationState = locationService;
        dataRepository = locationService.getDataRepository();
    }


    @Override
    public FenceResult getFence(Location location) {
        // Reads the field once into a local so the whole loop sees one list even if run replaces
        // it meanwhile.
        List<FenceConfig> fenceConfigs = this.fenceConfigs;
        if (fenceConfigs == null) {
            return FenceResult.error();
        }
        for (FenceConfig fenceConfig : fenceConfigs) {
            Location tempLocation = new Location("");
            tempLocation.setLongitude(fenceConfig.getLongitude());
            tempLocation.setLatitude(fenceConfig.getLatitude());
            // The first fence within range wins, so list order decides between overlapping
            // centers; an empty list falls through to error.
            if (location.distanceTo(tempLocation) <= MAX_DISTANCE)
                return FenceResult.success(fenceConfig.getCenterId());
        }
        return FenceResult.error();
    }


    @Override
    public void run() {
        FenceEntity fenceConfigsLocal = LocalStorageManager.getFenceConfigs();
        try {
            int version = dataRepository.getFenceConfigVersion();
            // Only a strictly newer server version refetches: local 3, server 4 downloads; local
            // 4, server 3 keeps the cached list.
            boolean needUpdate = fenceConfigsLocal == null || version > fenceConfigsLocal.getVersion();
            if (needUpdate) {
                List<FenceConfig> remoteFenceConfigs = dataRepository.getFenceConfigs();
                LocalStorageManager.updateFenceConfigs(version, remoteFenceConfigs);
                fenceConfigs = remoteFenceConfigs;
            } else {
                fenceConfigs = fenceConfigsLocal.getFenceConfigs();
            }
            hasInit = true;
        } catch (Exception e) {
            e.printStackTrace();
            locationState.onIException(new Exception("电子围栏初始化失败"));
        }
    }
}
