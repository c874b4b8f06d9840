/*
 * Registers the single activity route that sends WebProvider.ZMAS_WEB_APP_ROUTER urls to
 * WebActivity.
 */
package com.brivitro.zmas.router;

import com.brivitro.framework.webapp.WebActivity;
import com.brivitro.framework.webapp.WebProvider;
import com.brivitro.router.IRouter;
import com.brivitro.router.annotation.RouterMeat;
import com.brivitro.router.annotation.RouterType;

import java.util.HashMap;

/**
 * Routes of the webapp module: the H5 container that WebProvider.open routes to
 * (zmas://com.brivitro.webapp). LogisticsCenter loads this class by its name, so the name must
 * stay as it is.
 */
public class ZRouter$$Module$$webapp implements IRouter {

	@Override
	public void addRouter(HashMap<String, RouterMeat> routers) {
		// The key is read from WebProvider, the side that opens the page, so the opener and the
		// route stay in step if the value changes.
		routers.put(WebProvider.ZMAS_WEB_APP_ROUTER, RouterMeat.build(RouterType.ACTIVITY, WebActivity.class, 0));
	}
}
