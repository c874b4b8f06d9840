/*
 * Adds one activity route: the cameraWaterMark path of ZCameraRouterPath opens
 * ZCameraWatermarkActivity.
 */
package com.brivitro.zmas.router;

import com.brivitro.router.IRouter;
import com.brivitro.router.annotation.RouterMeat;
import com.brivitro.router.annotation.RouterType;
import com.syderia.zcamera.ZCameraRouterPath;
import com.syderia.zcamera.ui.ZCameraWatermarkActivity;

import java.util.HashMap;

/**
 * Route of the watermark camera, keyed by scheme://host/path.
 * LogisticsCenter loads this class by its name, so the name must stay as it is.
 */
public class ZRouter$$Activity$$ZCameraWatermarkActivity implements IRouter {

	@Override
	public void addRouter(HashMap<String, RouterMeat> routers) {
		// ZCameraRouterPath holds the keys of all three camera routes; two equal values would make
		// one put silently replace the other.
		routers.put(ZCameraRouterPath.cameraWaterMark, RouterMeat.build(RouterType.ACTIVITY, ZCameraWatermarkActivity.class, 0));
	}
}
