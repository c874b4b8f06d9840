/*
 * Registers the ZM- and ZUI-prefixed bridge actions into the caller's map. Each entry is keyed by
 * a "<bridge>.<action>" string and holds an ApiMeat built from a ZMAS api class, a method name on
 * it and two boolean flags. addApi is the sole member and only writes to the map, so it must run
 * before any of these keys is looked up. The bridge and action names in a key often differ from
 * the class and method they reach; for example, ZMDocument.show reaches ZMASFilePicker.show.
 */
package com.brivitro.zmas.window;

import com.brivitro.framework.zmas.window.annotation.ApiMeat;
import com.brivitro.framework.zmas.window.api.ZMASActionSheet;
import com.brivitro.framework.zmas.window.api.ZMASAlert;
import com.brivitro.framework.zmas.window.api.ZMASApp;
import com.brivitro.framework.zmas.window.api.ZMASCall;
import com.brivitro.framework.zmas.window.api.ZMASCamera;
import com.brivitro.framework.zmas.window.api.ZMASCat;
import com.brivitro.framework.zmas.window.api.ZMASClipboard;
import com.brivitro.framework.zmas.window.api.ZMASConfig;
import com.brivitro.framework.zmas.window.api.ZMASDatePicker;
import com.brivitro.framework.zmas.window.api.ZMASDevice;
import com.brivitro.framework.zmas.window.api.ZMASDownLoad;
import com.brivitro.framework.zmas.window.api.ZMASEncode;
import com.brivitro.framework.zmas.window.api.ZMASEnv;
import com.brivitro.framework.zmas.window.api.ZMASFilePicker;
import com.brivitro.framework.zmas.window.api.ZMASLifeCycle;
import com.brivitro.framework.zmas.window.api.ZMASLink;
import com.brivitro.framework.zmas.window.api.ZMASLoading;
import com.brivitro.framework.zmas.window.api.ZMASLocation;
import com.brivitro.framework.zmas.window.api.ZMASLog;
import com.brivitro.framework.zmas.window.api.ZMASNavigator;
import com.brivitro.framework.zmas.window.api.ZMASNetwork;
import com.brivitro.framework.zmas.window.api.ZMASNotify;
import com.brivitro.framework.zmas.window.api.ZMASPermissionBluetooth;
import com.brivitro.framework.zmas.window.api.ZMASPermissionCamera;
import com.brivitro.framework.zmas.window.api.ZMASPermissionContact;
import com.brivitro.framework.zmas.window.api.ZMASPermissionLocation;
import com.brivitro.framework.zmas.window.api.ZMASPermissionMicrophone;
import com.brivitro.framework.zmas.window.api.ZMASPermissionPhoto;
import com.brivitro.framework.zmas.window.api.ZMASPermissionPush;
import com.brivitro.framework.zmas.window.api.ZMASPhoto;
import com.brivitro.framework.zmas.window.api.ZMASPicker;
import com.brivitro.framework.zmas.window.api.ZMASQRCode;
import com.brivitro.framework.zmas.window.api.ZMASStatusBar;
import com.brivitro.framework.zmas.window.api.ZMASStore;
import com.brivitro.framework.zmas.window.api.ZMASToast;
import com.brivitro.framework.zmas.window.api.ZMASTrace;
import com.brivitro.framework.zmas.window.api.ZMASUIPage;
import com.brivitro.framework.zmas.window.api.ZMASUser;
import com.brivitro.framework.zmas.window.manager.IZMASWindowApi;

import java.util.HashMap;

/**
 * Holds no fields, so one instance fills any number of maps with the same entries.
 */
public class ZWindow$$Module$$window_api implements IZMASWindowApi {

	/**
	 * Each put adds one entry, and HashMap.put replaces an earlier value under an equal key. The
	 * order of these lines would decide the winner only if a key repeated, and every key in this
	 * method is distinct. A null map throws NullPointerException at the first put, before any
	 * entry is added.
	 */
	@Override
	public void addApi(HashMap<String, ApiMeat> stringApiMeatHashMap) {
		// Keys and method names differ freely: ZMCall.call reaches callLink. Because the method is
		// named by a string literal, the compiler does not check that callLink exists on ZMASCall.
		stringApiMeatHashMap.put("ZMCall.call", ApiMeat.build(ZMASCall.class,"callLink",false,false));
		// showAlert is the method name for four different classes: ZMASPicker, ZMASDatePicker,
		// ZMASAlert and ZMASActionSheet. Only the class argument separates them, so copying an
		// entry without changing the class would send a second key to the same handler.
		stringApiMeatHashMap.put("ZMPicker.show", ApiMeat.build(ZMASPicker.class,"showAlert",false,false));
		stringApiMeatHashMap.put("ZMStatusBar.hidden", ApiMeat.build(ZMASStatusBar.class,"statusBarHidden",false,false));
		stringApiMeatHashMap.put("ZMStatusBar.setStyle", ApiMeat.build(ZMASStatusBar.class,"statusBarStyle",false,false));
		stringApiMeatHashMap.put("ZMDownload.saveFile", ApiMeat.build(ZMASDownLoad.class,"saveFile",false,false));
		stringApiMeatHashMap.put("ZMLog.log", ApiMeat.build(ZMASLog.class,"writeLog",false,false));
		// Each permission class is registered with the same pair, request to applyPermission and
		// check to checkPermission. The Bluetooth, Location, Photo, Camera, Contact, Push and
		// Microphone entries all follow this pattern, so a new permission type takes the same two
		// lines.
		stringApiMeatHashMap.put("ZMBluetoothPermission.request", ApiMeat.build(ZMASPermissionBluetooth.class,"applyPermission",false,false));
		stringApiMeatHashMap.put("ZMBluetoothPermission.check", ApiMeat.build(ZMASPermissionBluetooth.class,"checkPermission",false,false));
		// notifyAdd is the only ZMNotify entry whose third flag is true; post and remove pass
		// false for both flags.
		stringApiMeatHashMap.put("ZMNotify.add", ApiMeat.build(ZMASNotify.class,"notifyAdd",true,false));
		stringApiMeatHashMap.put("ZMNotify.post", ApiMeat.build(ZMASNotify.class,"notifyPost",false,false));
		stringApiMeatHashMap.put("ZMNotify.remove", ApiMeat.build(ZMASNotify.class,"notifyRemove",false,false));
		stringApiMeatHashMap.put("ZMEncode.base64", ApiMeat.build(ZMASEncode.class,"fileEncode",false,false));
		// The fourth flag is true only for deviceInfo, orientationInfo, getConfig, envInfo,
		// userInfo and appInfo, and no entry in this method sets both flags.
		stringApiMeatHashMap.put("ZMDevice.info", ApiMeat.build(ZMASDevice.class,"deviceInfo",false,true));
		stringApiMeatHashMap.put("ZMDevice.switchOrientation", ApiMeat.build(ZMASDevice.class,"switchOrientation",false,false));
		stringApiMeatHashMap.put("ZMDevice.changeOrientation", ApiMeat.build(ZMASDevice.class,"changeOrientation",false,false));
		// orientationInfo carries the fourth flag like deviceInfo, while switchOrientation and
		// changeOrientation on the same class leave it false.
		stringApiMeatHashMap.put("ZMDevice.orientationInfo", ApiMeat.build(ZMASDevice.class,"orientationInfo",false,true));
		stringApiMeatHashMap.put("ZMDevice.impactFeedbackOccurred", ApiMeat.build(ZMASDevice.class,"impactFeedbackOccurred",false,false));
		stringApiMeatHashMap.put("ZMDevice.switchFlashLight", ApiMeat.build(ZMASDevice.class,"switchFlashLight",false,false));
		stringApiMeatHashMap.put("ZMLocationPermission.request", ApiMeat.build(ZMASPermissionLocation.class,"applyPermission",false,false));
		stringApiMeatHashMap.put("ZMLocationPermission.check", ApiMeat.build(ZMASPermissionLocation.class,"checkPermission",false,false));
		stringApiMeatHashMap.put("ZMPhoto.show", ApiMeat.build(ZMASPhoto.class,"showPhoto",false,false));
		stringApiMeatHashMap.put("ZMPhoto.saveToLocal", ApiMeat.build(ZMASPhoto.class,"saveToLocal",false,false));
		stringApiMeatHashMap.put("ZMPhoto.saveMedia", ApiMeat.build(ZMASPhoto.class,"saveMedia",false,false));
		stringApiMeatHashMap.put("ZMNetwork.request", ApiMeat.build(ZMASNetwork.class,"netRequest",false,false));
		stringApiMeatHashMap.put("ZMLocation.get", ApiMeat.build(ZMASLocation.class,"showLoading",false,false));
		stringApiMeatHashMap.put("ZMLoading.show", ApiMeat.build(ZMASLoading.class,"showLoading",false,false));
		stringApiMeatHashMap.put("ZMLoading.hidden", ApiMeat.build(ZMASLoading.class,"hiddenLoading",false,false));
		// The two config keys differ in their flags as well as their method: getConfig sets the
		// fourth flag, and asyncGetConfig passes false for both.
		stringApiMeatHashMap.put("ZMConfig.getConfig", ApiMeat.build(ZMASConfig.class,"getConfig",false,true));
		stringApiMeatHashMap.put("ZMConfig.asyncGetConfig", ApiMeat.build(ZMASConfig.class,"asyncGetConfig",false,false));
		stringApiMeatHashMap.put("ZMPhotoPermission.request", ApiMeat.build(ZMASPermissionPhoto.class,"applyPermission",false,false));
		stringApiMeatHashMap.put("ZMPhotoPermission.check", ApiMeat.build(ZMASPermissionPhoto.class,"checkPermission",false,false));
		stringApiMeatHashMap.put("ZMToast.show", ApiMeat.build(ZMASToast.class,"showToast",false,false));
		stringApiMeatHashMap.put("ZMEnv.info", ApiMeat.build(ZMASEnv.class,"envInfo",false,true));
		// The three QR keys go to three separate methods of ZMASQRCode; detector reaches
		// detectorQRCode, while detect keeps its own name.
		stringApiMeatHashMap.put("ZMQRCode.create", ApiMeat.build(ZMASQRCode.class,"createQRCode",false,false));
		stringApiMeatHashMap.put("ZMQRCode.detector", ApiMeat.build(ZMASQRCode.class,"detectorQRCode",false,false));
		stringApiMeatHashMap.put("ZMQRCode.detect", ApiMeat.build(ZMASQRCode.class,"detect",false,false));
		stringApiMeatHashMap.put("ZMUser.info", ApiMeat.build(ZMASUser.class,"userInfo",false,true));
		// The clipboard keys use set and get, but the methods are copy and query, so searching
		// ZMASClipboard for the key's action name finds nothing.
		stringApiMeatHashMap.put("ZMClipboard.set", ApiMeat.build(ZMASClipboard.class,"copy",false,false));
		stringApiMeatHashMap.put("ZMClipboard.get", ApiMeat.build(ZMASClipboard.class,"query",false,false));
		stringApiMeatHashMap.put("ZMCameraPermission.request", ApiMeat.build(ZMASPermissionCamera.class,"applyPermission",false,false));
		stringApiMeatHashMap.put("ZMCameraPermission.check", ApiMeat.build(ZMASPermissionCamera.class,"checkPermission",false,false));
		stringApiMeatHashMap.put("ZMDatePicker.show", ApiMeat.build(ZMASDatePicker.class,"showAlert",false,false));
		// Every ZMNavigator entry from here to replaceURL targets ZMASNavigator. Only the button
		// setters, setBackAction and the custom button setters are built with the third flag true.
		stringApiMeatHashMap.put("ZMNavigator.hidden", ApiMeat.build(ZMASNavigator.class,"navigatorHidden",false,false));
		stringApiMeatHashMap.put("ZMNavigator.setTitle", ApiMeat.build(ZMASNavigator.class,"setNavigatorTitle",false,false));
		stringApiMeatHashMap.put("ZMNavigator.disablePanGR", ApiMeat.build(ZMASNavigator.class,"setDisablePanGR",false,false));
		stringApiMeatHashMap.put("ZMNavigator.dismiss", ApiMeat.build(ZMASNavigator.class,"dismissActivity",false,false));
		stringApiMeatHashMap.put("ZMNavigator.close", ApiMeat.build(ZMASNavigator.class,"closeActivity",false,false));
		stringApiMeatHashMap.put("ZMNavigator.setTitleColor", ApiMeat.build(ZMASNavigator.class,"titleColor",false,false));
		stringApiMeatHashMap.put("ZMNavigator.setBackgroundColor", ApiMeat.build(ZMASNavigator.class,"backgroundColor",false,false));
		// setLeftButton and setRightButton reach leftButton and rightButton, without the set
		// prefix. addLeftButton and addRightButton keep the same name on both sides.
		stringApiMeatHashMap.put("ZMNavigator.setLeftButton", ApiMeat.build(ZMASNavigator.class,"leftButton",true,false));
		stringApiMeatHashMap.put("ZMNavigator.setRightButton", ApiMeat.build(ZMASNavigator.class,"rightButton",true,false));
		stringApiMeatHashMap.put("ZMNavigator.addLeftButton", ApiMeat.build(ZMASNavigator.class,"addLeftButton",true,false));
		stringApiMeatHashMap.put("ZMNavigator.addRightButton", ApiMeat.build(ZMASNavigator.class,"addRightButton",true,false));
		stringApiMeatHashMap.put("ZMNavigator.setLeftButtons", ApiMeat.build(ZMASNavigator.class,"leftButtons",true,false));
		stringApiMeatHashMap.put("ZMNavigator.setRightButtons", ApiMeat.build(ZMASNavigator.class,"rightButtons",true,false));
		// setAppName reaches setSingleName and popToRoot reaches toMain, and these renames are
		// recorded only in these strings.
		stringApiMeatHashMap.put("ZMNavigator.setAppName", ApiMeat.build(ZMASNavigator.class,"setSingleName",false,false));
		stringApiMeatHashMap.put("ZMNavigator.popToRoot", ApiMeat.build(ZMASNavigator.class,"toMain",false,false));
		stringApiMeatHashMap.put("ZMNavigator.removeFrontPage", ApiMeat.build(ZMASNavigator.class,"removePage",false,false));
		// registerPage and popToPage are registered here on ZMASNavigator and also under ZUIPage
		// on ZMASUIPage. The keys differ, so both entries stay in the map and each key reaches its
		// own class.
		stringApiMeatHashMap.put("ZMNavigator.registerPage", ApiMeat.build(ZMASNavigator.class,"registerPage",false,false));
		stringApiMeatHashMap.put("ZMNavigator.popToPage", ApiMeat.build(ZMASNavigator.class,"popToPage",false,false));
		stringApiMeatHashMap.put("ZMNavigator.addToFloatingWindows", ApiMeat.build(ZMASNavigator.class,"addToFloatingWindows",false,false));
		stringApiMeatHashMap.put("ZMNavigator.setBackAction", ApiMeat.build(ZMASNavigator.class,"setBackAction",true,false));
		stringApiMeatHashMap.put("ZMNavigator.setAttributedTitle", ApiMeat.build(ZMASNavigator.class,"setAttributedTitle",false,false));
		stringApiMeatHashMap.put("ZMNavigator.setCustomLeftButtons", ApiMeat.build(ZMASNavigator.class,"setCustomLeftButtons",true,false));
		stringApiMeatHashMap.put("ZMNavigator.setCustomRightButtons", ApiMeat.build(ZMASNavigator.class,"setCustomRightButtons",true,false));
		stringApiMeatHashMap.put("ZMNavigator.setSystemButton", ApiMeat.build(ZMASNavigator.class,"setSystemButton",false,false));
		stringApiMeatHashMap.put("ZMNavigator.replaceURL", ApiMeat.build(ZMASNavigator.class,"replaceURL",false,false));
		stringApiMeatHashMap.put("ZMContactPermission.request", ApiMeat.build(ZMASPermissionContact.class,"applyPermission",false,false));
		stringApiMeatHashMap.put("ZMContactPermission.check", ApiMeat.build(ZMASPermissionContact.class,"checkPermission",false,false));
		// The key prefix ZMDocument does not match the class ZMASFilePicker, so this entry is the
		// only link between the key and its handler.
		stringApiMeatHashMap.put("ZMDocument.show", ApiMeat.build(ZMASFilePicker.class,"show",false,false));
		// set, get and remove on ZMStore map one to one onto setStore, getStore and removeStore.
		stringApiMeatHashMap.put("ZMStore.set", ApiMeat.build(ZMASStore.class,"setStore",false,false));
		stringApiMeatHashMap.put("ZMStore.get", ApiMeat.build(ZMASStore.class,"getStore",false,false));
		stringApiMeatHashMap.put("ZMStore.remove", ApiMeat.build(ZMASStore.class,"removeStore",false,false));
		// Every ZMLifeCycle entry is built with the third flag true. The keys use view and did
		// names, while the methods use activity and app names; for example, viewWillDismiss
		// reaches activityDismiss.
		stringApiMeatHashMap.put("ZMLifeCycle.viewWillAppear", ApiMeat.build(ZMASLifeCycle.class,"activityWillAppear",true,false));
		stringApiMeatHashMap.put("ZMLifeCycle.viewDidAppear", ApiMeat.build(ZMASLifeCycle.class,"activityDidAppear",true,false));
		stringApiMeatHashMap.put("ZMLifeCycle.viewWillDisappear", ApiMeat.build(ZMASLifeCycle.class,"activityWillDisappear",true,false));
		stringApiMeatHashMap.put("ZMLifeCycle.viewDidDisappear", ApiMeat.build(ZMASLifeCycle.class,"activityDidDisappear",true,false));
		stringApiMeatHashMap.put("ZMLifeCycle.viewWillDismiss", ApiMeat.build(ZMASLifeCycle.class,"activityDismiss",true,false));
		stringApiMeatHashMap.put("ZMLifeCycle.didBecomeActive", ApiMeat.build(ZMASLifeCycle.class,"appDidBecomeActive",true,false));
		stringApiMeatHashMap.put("ZMLifeCycle.didEnterBackground", ApiMeat.build(ZMASLifeCycle.class,"appDidEnterBackground",true,false));
		// ZMCamera.call reaches the method named show, not a method named call.
		stringApiMeatHashMap.put("ZMCamera.call", ApiMeat.build(ZMASCamera.class,"show",false,false));
		stringApiMeatHashMap.put("ZMCamera.openWatermarkCamera", ApiMeat.build(ZMASCamera.class,"openWatermarkCamera",false,false));
		stringApiMeatHashMap.put("ZMCamera.openContinousCamera", ApiMeat.build(ZMASCamera.class,"openContinousCamera",false,false));
		stringApiMeatHashMap.put("ZMAlert.show", ApiMeat.build(ZMASAlert.class,"showAlert",false,false));
		stringApiMeatHashMap.put("ZMActionSheet.show", ApiMeat.build(ZMASActionSheet.class,"showAlert",false,false));
		// appInfo sets the fourth flag, while openSettings on the same class passes false for
		// both.
		stringApiMeatHashMap.put("ZMApp.info", ApiMeat.build(ZMASApp.class,"appInfo",false,true));
		stringApiMeatHashMap.put("ZMApp.openSettings", ApiMeat.build(ZMASApp.class,"openSettings",false,false));
		// open and openWithCallback reach separate methods, and only openLinkWithCallback is built
		// with the third flag true.
		stringApiMeatHashMap.put("ZMLink.open", ApiMeat.build(ZMASLink.class,"openLink",false,false));
		stringApiMeatHashMap.put("ZMLink.openWithCallback", ApiMeat.build(ZMASLink.class,"openLinkWithCallback",true,false));
		// The four ZMTrace keys use the action name as the method name unchanged.
		stringApiMeatHashMap.put("ZMTrace.event", ApiMeat.build(ZMASTrace.class,"event",false,false));
		stringApiMeatHashMap.put("ZMTrace.enterPage", ApiMeat.build(ZMASTrace.class,"enterPage",false,false));
		stringApiMeatHashMap.put("ZMTrace.leavePage", ApiMeat.build(ZMASTrace.class,"leavePage",false,false));
		stringApiMeatHashMap.put("ZMTrace.updateTracePage", ApiMeat.build(ZMASTrace.class,"updateTracePage",false,false));
		stringApiMeatHashMap.put("ZMPushPermission.request", ApiMeat.build(ZMASPermissionPush.class,"applyPermission",false,false));
		stringApiMeatHashMap.put("ZMPushPermission.check", ApiMeat.build(ZMASPermissionPush.class,"checkPermission",false,false));
		// The ZUIPage prefix differs from the ZM prefix used elsewhere in this method, so these
		// keys never collide with the ZMNavigator page entries.
		stringApiMeatHashMap.put("ZUIPage.registerPage", ApiMeat.build(ZMASUIPage.class,"registerPage",false,false));
		stringApiMeatHashMap.put("ZUIPage.queryPage", ApiMeat.build(ZMASUIPage.class,"queryPage",false,false));
		stringApiMeatHashMap.put("ZUIPage.removePage", ApiMeat.build(ZMASUIPage.class,"removePage",false,false));
		stringApiMeatHashMap.put("ZUIPage.popToPage", ApiMeat.build(ZMASUIPage.class,"popToPage",false,false));
		// Each ZMCat action maps to the same word with a Cat suffix; for example, page reaches
		// pageCat.
		stringApiMeatHashMap.put("ZMCat.page", ApiMeat.build(ZMASCat.class,"pageCat",false,false));
		stringApiMeatHashMap.put("ZMCat.event", ApiMeat.build(ZMASCat.class,"eventCat",false,false));
		stringApiMeatHashMap.put("ZMCat.custom", ApiMeat.build(ZMASCat.class,"customCat",false,false));
		stringApiMeatHashMap.put("ZMCat.track", ApiMeat.build(ZMASCat.class,"trackCat",false,false));
		stringApiMeatHashMap.put("ZMCat.monitor", ApiMeat.build(ZMASCat.class,"monitorCat",false,false));
		// The final pair registers microphone permission like the other permission classes. Adding
		// entries after it leaves existing ones untouched unless a key repeats.
		stringApiMeatHashMap.put("ZMMicrophonePermission.request", ApiMeat.build(ZMASPermissionMicrophone.class,"applyPermission",false,false));
		stringApiMeatHashMap.put("ZMMicrophonePermission.check", ApiMeat.build(ZMASPermissionMicrophone.class,"checkPermission",false,false));
	}
}
