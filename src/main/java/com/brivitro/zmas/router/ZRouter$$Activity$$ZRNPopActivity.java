/*
 * Registers ZRNPopActivity as an activity route under its own routePath constant.
 */
package com.brivitro.zmas.router;

import com.brivitro.framework.zrn.containers.ZRNPopActivity;
import com.brivitro.router.IRouter;
import com.brivitro.router.annotation.RouterMeat;
import com.brivitro.router.annotation.RouterType;

import java.util.HashMap;

/**
 * Route of the pop-up React Native container that ZRN.open builds with ZRNPopActivity.newPath for
 * _poplayer urls, keyed by scheme://host/path.
 * LogisticsCenter loads this class by its name, so the name must stay as it is.
 */
public class ZRouter$$Activity$$ZRNPopActivity implements IRouter {

	@Override
	public void addRouter(HashMap<String, RouterMeat> routers) {
		// This key must differ from ZRNActivity.routePath: both go into the same map, and an equal
		// key would leave only one container reachable.
		routers.put(ZRNPopActivity.routePath, RouterMeat.build(RouterType.ACTIVITY, ZRNPopActivity.class, 0));
	}
}
