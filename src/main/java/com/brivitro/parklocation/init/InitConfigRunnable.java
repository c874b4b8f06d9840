/*
 * Brings the positioning model for one center up to date and hands it to ParkLocation. It compares
 * the server config version with the stored entry, refetches the four JSON lists on any
 * difference, then separately refreshes the park map size, saving to LocalStorageManager after
 * each change. Any exception along the way is reported once through onIException; success calls
 * initSuccess after ParkLocation.init.
 */
package com.brivitro.parklocation.init;

import com.brivitro.parklocation.ParkLocation;
import com.brivitro.parklocation.entity.ParkGpsEntity;
import com.brivitro.parklocation.entity.ParkMapSize;
import com.brivitro.parklocation.manager.LocalStorageManager;
import com.brivitro.parklocation.repository.DataRepository;
import com.brivitro.parklocation.service.LocationService;
import com.brivitro.parklocation.util.LogUtil;

public class InitConfigRunnable implements Runnable {

    private ParkLocation parkLocation;
    private DataRepository dataRepository;
    private ILocationState state;
    private int centerId;

    /**
     * centerId is read once here, so a later change of center in LocationService needs a new
     * runnable.
     */
    public InitConfigRunnable(ParkLocation parkLocation, LocationService locationService) {
        this.parkLocation = parkLocation;
        dataRepository = locationService.getDataRepository();
        centerId = locationService.getCurrentCenterId();
        state = locationService;
    }

    @Override
    public void run() {
        try {
            LogUtil.log("开始初始化");
            int serverVersion = dataRepository.getConfigVersion(centerId);
            ParkGpsEntity localVersion = getLocalVersion();
            if (needUpdate(serverVersion, localVersion)) {
                LogUtil.log("检测到新版本配置");
                deleteCacheModel(localVersion);
                localVersion = getConfigFromServer(serverVersion);
                LocalStorageManager.updateParkGpsConfig(localVersion);
            } else {
                LogUtil.log("使用缓存数据");
            }
            int parkMainVersion = dataRepository.getParkMainVersion(centerId);
            // localVersion is non-null here, either cached or just fetched; a freshly fetched
            // entity has no map size, so a config update always also fetches the size.
            if (localVersion.getParkMapSize() == null || parkMainVersion > localVersion.getParkMapSize().getVersion()) {
                LogUtil.log("更新园区地图尺寸");
                ParkMapSize fenceConfigVersion = dataRepository.getFenceConfigVersion(centerId);
                localVersion.setParkMapSize(fenceConfigVersion);
                LocalStorageManager.updateParkGpsConfig(localVersion);
            }
            parkLocation.init(localVersion);
            state.initSuccess();
            LogUtil.log("初始化成功");
        } catch (Exception e) {
            LogUtil.log("初始化错误" + e.getMessage());
            state.onIException(new Exception("初始化定位模型失败"));
        }
    }


    private ParkGpsEntity getLocalVersion() {
        return LocalStorageManager.getParkGpsConfig(centerId);
    }

    private boolean needUpdate(int serverVersion, ParkGpsEntity localVersion) {
        // Uses inequality, so a lower server version also reloads: stored 5, server 4 gives true;
        // nothing stored always gives true.
        return localVersion == null || (localVersion.getVersion() != serverVersion);
    }

    private void deleteCacheModel(ParkGpsEntity oldVersion) {
        // With nothing stored there is no model to clear.
        if (oldVersion == null) return;
        parkLocation.clearModelCache();
    }

    /**
     * Builds a new entity from four separate requests; any failing request aborts the build before
     * anything is stored.
     */
    private ParkGpsEntity getConfigFromServer(int version) throws Exception {
        String gps2CoordinateList = dataRepository.getGps2CoordinateList(centerId);
        String zoneRoadList = dataRepository.getZoneRoadList(centerId);
        String zoneCrossRoadList = dataRepository.getZoneCrossRoadList(centerId);
        String zoneSpecialAreas = dataRepository.getZoneSpecialAreas(centerId);
        ParkGpsEntity newVersion = new ParkGpsEntity();
        newVersion.setRoadJson(zoneRoadList);
        newVersion.setReferencePositionsJson(gps2CoordinateList);
        newVersion.setRoadCrossJson(zoneCrossRoadList);
        newVersion.setSpecialZoneListJson(zoneSpecialAreas);
        newVersion.setVersion(version);
        newVersion.setCenterId(centerId);
        return newVersion;
    }
}
