/*
 * Registers one activity route that opens ZMASScanActivity for its ROUTER url.
 */
package com.brivitro.zmas.router;

import com.brivitro.framework.zmas.scan.ZMASScanActivity;
import com.brivitro.router.IRouter;
import com.brivitro.router.annotation.RouterMeat;
import com.brivitro.router.annotation.RouterType;

import java.util.HashMap;

/**
 * Routes of the zmas scan module, keyed by the URL the activity declares. LogisticsCenter loads
 * this class by its name, so the name must stay as it is.
 */
public class ZRouter$$Module$$zscan implements IRouter {

	@Override
	public void addRouter(HashMap<String, RouterMeat> routers) {
		// Like every registrar, this one only adds to the shared map it is given and never reads
		// or removes other entries.
		routers.put(ZMASScanActivity.ROUTER, RouterMeat.build(RouterType.ACTIVITY, ZMASScanActivity.class, 0));
	}
}
