/*
 * Registers a single route that maps the watermarkFull path to ZCameraActivity as an activity
 * target. The key comes from ZCameraRouterPath, so changing that constant moves the route.
 */
package com.brivitro.zmas.router;

import com.brivitro.router.IRouter;
import com.brivitro.router.annotation.RouterMeat;
import com.brivitro.router.annotation.RouterType;
import com.syderia.zcamera.ZCameraRouterPath;
import com.syderia.zcamera.sdk.ZCameraActivity;

import java.util.HashMap;

/**
 * Route of the full-screen watermark camera (system capture plus watermark), keyed by
 * scheme://host/path.
 * LogisticsCenter loads this class by its name, so the name must stay as it is.
 */
public class ZRouter$$Activity$$ZCameraActivity implements IRouter {

	@Override
	public void addRouter(HashMap<String, RouterMeat> routers) {
		// HashMap.put replaces any entry already under the same key, so the registrar that runs
		// last wins for a shared path.
		routers.put(ZCameraRouterPath.watermarkFull, RouterMeat.build(RouterType.ACTIVITY, ZCameraActivity.class, 0));
	}
}
