/*
 * Registers two activity routes, each keyed by the ROUTER constant that the activity itself
 * declares.
 */
package com.brivitro.zmas.router;

import com.brivitro.framework.zmas.router.logger.ZMASLoggerActivity;
import com.brivitro.framework.zmas.router.resource.ZMASResourceActivity;
import com.brivitro.router.IRouter;
import com.brivitro.router.annotation.RouterMeat;
import com.brivitro.router.annotation.RouterType;

import java.util.HashMap;

/**
 * Routes of the zmas module (its debug screens), keyed by the URLs the activities declare.
 * LogisticsCenter loads this class by its name, so the name must stay as it is.
 */
public class ZRouter$$Module$$zmas implements IRouter {

	@Override
	public void addRouter(HashMap<String, RouterMeat> routers) {
		// If both activities declared the same ROUTER value, the second put would replace the
		// first and leave ZMASLoggerActivity unreachable.
		routers.put(ZMASLoggerActivity.ROUTER, RouterMeat.build(RouterType.ACTIVITY, ZMASLoggerActivity.class, 0));
		routers.put(ZMASResourceActivity.ROUTER, RouterMeat.build(RouterType.ACTIVITY, ZMASResourceActivity.class, 0));
	}
}
