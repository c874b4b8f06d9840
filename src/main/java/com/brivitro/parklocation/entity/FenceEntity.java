/*
 * Mutable holder. setFenceConfigs keeps the reference it is given, so later changes to the
 * caller's list show through getFenceConfigs. An unset list is null.
 */
package com.brivitro.parklocation.entity;

import java.util.List;

/**
 * Cached fence list with the server version it was fetched at.
 */
public class FenceEntity {
    /**
     * Stays zero until setVersion is called.
     */
    private int version;
    private List<FenceConfig> fenceConfigs;

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public List<FenceConfig> getFenceConfigs() {
        return fenceConfigs;
    }

    public void setFenceConfigs(List<FenceConfig> fenceConfigs) {
        this.fenceConfigs = fenceConfigs;
    }
}
