/*
 * Contract FenceManager fulfils: report readiness and match a location to a center.
 */
package com.brivitro.parklocation.fence;

import android.location.Location;

public interface IFence {
    boolean hasInit();
    FenceResult getFence(Location location);
}
