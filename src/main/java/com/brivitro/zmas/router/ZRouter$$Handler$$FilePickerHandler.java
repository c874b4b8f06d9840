/*
 * Registers FilePickerHandler as a handler route under its PATH constant.
 */
package com.brivitro.zmas.router;

import com.brivitro.framework.filepicker.FilePickerHandler;
import com.brivitro.router.IRouter;
import com.brivitro.router.annotation.RouterMeat;
import com.brivitro.router.annotation.RouterType;

import java.util.HashMap;

/**
 * Route of the file picker handler, keyed by scheme://host/path. LogisticsCenter loads this class
 * by its name, so the name must stay as it is.
 */
public class ZRouter$$Handler$$FilePickerHandler implements IRouter {

	@Override
	public void addRouter(HashMap<String, RouterMeat> routers) {
		// A HANDLER target is created anew on each open through its public no-argument
		// constructor, so FilePickerHandler must keep one and holds no state between opens.
		routers.put(FilePickerHandler.PATH, RouterMeat.build(RouterType.HANDLER, FilePickerHandler.class, 0));
	}
}
