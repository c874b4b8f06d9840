/*
 * Registers the ZD-prefixed bridge actions into a map supplied by the caller. Each entry pairs a
 * key of the form "<bridge>.<action>" with an ApiMeat built from a handler class, a method name on
 * that class and two boolean flags. addApi only adds entries and returns nothing, so the map must
 * be filled before any key is looked up.
 */
package com.brivitro.zmas.window;

import com.brivitro.framework.zmas.window.annotation.ApiMeat;
import com.brivitro.framework.zmas.window.manager.IZMASWindowApi;
import com.brivitro.fw.zwindowapi.ZDBridgeCompressPic;
import com.brivitro.fw.zwindowapi.ZDBridgeFile;
import com.brivitro.fw.zwindowapi.ZDBridgeLocation;
import com.brivitro.fw.zwindowapi.ZDBridgeNetwork;
import com.brivitro.fw.zwindowapi.ZDBridgeUpgrade;
import com.brivitro.fw.zwindowapi.ZDBridgeWatermark;
import com.brivitro.fw.zwindowapi.ZDNavigation;
import com.brivitro.fw.zwindowapi.ZDPushHandler;

import java.util.HashMap;

public class ZWindow$$Module$$app implements IZMASWindowApi {

	/**
	 * Fills the given map in place, and a null map throws NullPointerException at the first put.
	 * HashMap.put replaces any earlier value under an equal key. Every key here starts with ZD,
	 * while the window_api module uses ZM and ZUI, so the two modules never overwrite each other.
	 */
	@Override
	public void addApi(HashMap<String, ApiMeat> stringApiMeatHashMap) {
		// The action in a key need not match the method name: "setup" reaches setupSdk. Because
		// that name is a plain string, the compiler does not catch a rename of setupSdk.
		stringApiMeatHashMap.put("ZDPushHandler.setup", ApiMeat.build(ZDPushHandler.class,"setupSdk",false,false));
		stringApiMeatHashMap.put("ZDPushHandler.registe", ApiMeat.build(ZDPushHandler.class,"registerSdk",false,false));
		stringApiMeatHashMap.put("ZDPushHandler.unregiste", ApiMeat.build(ZDPushHandler.class,"unregisterSdk",false,false));
		stringApiMeatHashMap.put("ZDPushHandler.registrationId", ApiMeat.build(ZDPushHandler.class,"registrationId",false,false));
		stringApiMeatHashMap.put("ZDPushHandler.setBadge", ApiMeat.build(ZDPushHandler.class,"setBadge",false,false));
		stringApiMeatHashMap.put("ZDPushHandler.getBadge", ApiMeat.build(ZDPushHandler.class,"getBadge",false,false));
		// mark reaches a method named upload, and ZDBridgeNetwork.upload also names upload, but on
		// its own class.
		stringApiMeatHashMap.put("ZDBridgeWatermark.mark", ApiMeat.build(ZDBridgeWatermark.class,"upload",false,false));
		stringApiMeatHashMap.put("ZDBridgeFile.remove", ApiMeat.build(ZDBridgeFile.class,"deleteFile",false,false));
		// exists and ZDBridgeCompressPic.zip are the only entries here whose last flag is true;
		// every other entry passes false twice.
		stringApiMeatHashMap.put("ZDBridgeFile.exists", ApiMeat.build(ZDBridgeFile.class,"exists",false,true));
		stringApiMeatHashMap.put("ZDNavigation.updateSwitchStatus", ApiMeat.build(ZDNavigation.class,"updateSwitchStatus",false,false));
		stringApiMeatHashMap.put("ZDNavigation.getNativePagePosition", ApiMeat.build(ZDNavigation.class,"getNativePagePosition",false,false));
		stringApiMeatHashMap.put("ZDNavigation.openRouteInNavigation", ApiMeat.build(ZDNavigation.class,"setupSdk",false,false));
		stringApiMeatHashMap.put("ZDBridgeUpgrade.registerUpgrade", ApiMeat.build(ZDBridgeUpgrade.class,"registerUpgrade",false,false));
		stringApiMeatHashMap.put("ZDBridgeUpgrade.upgrade", ApiMeat.build(ZDBridgeUpgrade.class,"update",false,false));
		stringApiMeatHashMap.put("ZDBridgeLocation.requestPermission", ApiMeat.build(ZDBridgeLocation.class,"requestPermission",false,false));
		stringApiMeatHashMap.put("ZDBridgeLocation.requestCurrentLocation", ApiMeat.build(ZDBridgeLocation.class,"locateNow",false,false));
		stringApiMeatHashMap.put("ZDBridgeCompressPic.zip", ApiMeat.build(ZDBridgeCompressPic.class,"zip",false,true));
		stringApiMeatHashMap.put("ZDBridgeNetwork.upload", ApiMeat.build(ZDBridgeNetwork.class,"upload",false,false));
	}
}
