package com.brivitro.zmas.router;

import com.brivitro.fDriver.permission.RequestPermissionActivity;
import com.brivitro.fDriver.zrouter.OpenFlutterProtocol;
import com.brivitro.fDriver.zrouter.RouterConstant;
import com.brivitro.router.IRouter;
import com.brivitro.router.annotation.RouterMeat;
import com.brivitro.router.annotation.RouterType;

import java.util.HashMap;

/**
 * Routes of the app module, keyed by scheme://host/path. LogisticsCenter loads this class by its
 * name, so the name must stay as it is.
 */
public class ZRouter$$Module$$app implements IRouter {

	@Override
	public void addRouter(HashMap<String, RouterMeat> routers) {
		routers.put(RouterConstant.OPEN_FLUTTER, RouterMeat.build(RouterType.HANDLER, OpenFlutterProtocol.class, 0));
		routers.put("fdriver://permission/request", RouterMeat.build(RouterType.ACTIVITY, RequestPermissionActivity.class, 0));
	}
}
