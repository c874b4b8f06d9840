/*
 * Registers ZRNActivity as an activity route under its own routePath constant, so the key and the
 * class live in the same container.
 */
package com.brivitro.zmas.router;

import com.brivitro.framework.zrn.containers.ZRNActivity;
import com.brivitro.router.IRouter;
import com.brivitro.router.annotation.RouterMeat;
import com.brivitro.router.annotation.RouterType;

import java.util.HashMap;

/**
 * Route of the full-screen React Native container that ZRN.open builds with ZRNActivity.newPath,
 * keyed by scheme://host/path.
 * LogisticsCenter loads this class by its name, so the name must stay as it is.
 */
public class ZRouter$$Activity$$ZRNActivity implements IRouter {

	@Override
	public void addRouter(HashMap<String, RouterMeat> routers) {
		routers.put(ZRNActivity.routePath, RouterMeat.build(RouterType.ACTIVITY, ZRNActivity.class, 0));
	}
}
