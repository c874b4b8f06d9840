/*
 * Supplies the framework's native modules and view managers to React Native. Modules come from a
 * fixed built-in list, then from classes registered with ZRN, then from class names listed by
 * LegoReactProcessor. Each later module replaces any earlier one whose getName() matches, so
 * external classes can override built-ins. View managers follow the same rule with classes from
 * ZRN.getViewManagers(). A class that fails to load or instantiate is logged and skipped, so one
 * failure does not stop the package from building.
 */
package com.brivitro.framework.zrn.react

import android.text.TextUtils

import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ViewManager
import com.brivitro.framework.zrn.ZRN
import com.brivitro.framework.zrn.ZRNLog
import com.brivitro.framework.zrn.components.RNAvatarImage
import com.brivitro.framework.zrn.components.RNImage
import com.brivitro.framework.zrn.components.brick.ZRNAvatarImage
import com.brivitro.framework.zrn.components.brick.ZRNImage
import com.brivitro.framework.zrn.components.brick.ZRNProgress
import com.brivitro.framework.zrn.components.brick.ZRNSVGView
import com.brivitro.framework.zrn.components.brick.ZRNWebView
import com.brivitro.framework.zrn.components.brick.lineargradient.ZRNLinearGradient
import com.brivitro.framework.zrn.components.brick.slider.ReactSliderManager
import com.brivitro.framework.zrn.components.brick.viewpager.ZRNViewPager
import com.brivitro.framework.zrn.components.lineargradient.RNLinearGradient
import com.brivitro.framework.zrn.components.renderview.ZRNRenderView
import com.brivitro.framework.zrn.components.viewpager.RNViewPager
import com.brivitro.framework.zrn.modules.RNActionSheet
import com.brivitro.framework.zrn.modules.RNAlert
import com.brivitro.framework.zrn.modules.RNBackgroundTimer
import com.brivitro.framework.zrn.modules.RNCall
import com.brivitro.framework.zrn.modules.RNCamera
import com.brivitro.framework.zrn.modules.RNClipboard
import com.brivitro.framework.zrn.modules.RNEnv
import com.brivitro.framework.zrn.modules.RNFileManager
import com.brivitro.framework.zrn.modules.RNFont
import com.brivitro.framework.zrn.modules.RNLifeCycle
import com.brivitro.framework.zrn.modules.RNLink
import com.brivitro.framework.zrn.modules.RNLoading
import com.brivitro.framework.zrn.modules.RNLog
import com.brivitro.framework.zrn.modules.RNMemoryStore
import com.brivitro.framework.zrn.modules.RNNavigator
import com.brivitro.framework.zrn.modules.RNNetwork
import com.brivitro.framework.zrn.modules.RNNotify
import com.brivitro.framework.zrn.modules.RNPermissions
import com.brivitro.framework.zrn.modules.RNPhotos
import com.brivitro.framework.zrn.modules.RNScreenshot
import com.brivitro.framework.zrn.modules.RNStatusBar
import com.brivitro.framework.zrn.modules.RNStore
import com.brivitro.framework.zrn.modules.RNToast
import com.brivitro.framework.zrn.modules.RNTrackInfo
import com.brivitro.framework.zrn.modules.RNUser
import com.brivitro.framework.zrn.modules.ZRNCat
import com.brivitro.framework.zrn.modules.ZRNWindowBridge
import com.brivitro.framework.zrn.modules.datepicker.DatePickerModule
import com.brivitro.framework.zrn.modules.picker.PickerViewModule

class ZRNReactPackage : ReactPackage {
    /**
     * Built-in modules are added in a fixed order and are not checked against each other for
     * duplicate names.
     */
    override fun createNativeModules(reactContext: ReactApplicationContext): List<NativeModule> {
        val modules = mutableListOf<NativeModule>()
        modules.add(RNEnv(reactContext))
        modules.add(RNToast(reactContext))
        modules.add(RNLink(reactContext))
        modules.add(RNUser(reactContext))
        modules.add(RNStore(reactContext))
        modules.add(RNMemoryStore(reactContext))
        modules.add(RNLoading(reactContext))
        modules.add(RNNotify(reactContext))
        modules.add(RNActionSheet(reactContext))
        modules.add(RNLifeCycle(reactContext))
        modules.add(RNNetwork(reactContext))
        modules.add(RNNavigator(reactContext))
        modules.add(RNPhotos(reactContext))
        modules.add(RNCamera(reactContext))
        modules.add(RNTrackInfo(reactContext))
        modules.add(RNAlert(reactContext))
        modules.add(RNFileManager(reactContext))
        modules.add(RNScreenshot(reactContext))
        modules.add(RNCall(reactContext))
        modules.add(RNStatusBar(reactContext))
        modules.add(RNFont(reactContext))
        modules.add(RNLog(reactContext))
        modules.add(ZRNCat(reactContext))
        modules.add(RNBackgroundTimer(reactContext))
        modules.add(RNPermissions(reactContext))
        modules.add(RNClipboard(reactContext))
        modules.add(PickerViewModule(reactContext))
        modules.add(DatePickerModule(reactContext))
        modules.add(ZRNWindowBridge(reactContext))

        // Externally registered modules
        addOrReplace(reactContext, ZRN.getNativeModules(), modules)

        // Names are resolved with Class.forName; a name that fails to load has its stack trace
        // printed and is skipped, leaving the other names.
        val javaModules = mutableListOf<Class<*>>()
        LegoReactProcessor.reactJavaModules.forEach {
            try {
                val clz = Class.forName(it)
                javaModules.add(clz)
            } catch (t: Throwable) {
                t.printStackTrace()
            }
        }

        // Applied after the ZRN-registered modules, so a class here replaces a built-in or ZRN
        // module with the same name.
        addOrReplace(reactContext, javaModules, modules)

        return modules
    }

    /**
     * The built-in view managers are added without checking for name clashes among themselves.
     */
    override fun createViewManagers(reactContext: ReactApplicationContext): MutableList<ViewManager<*, *>> {
        val viewManagers: MutableList<ViewManager<*, *>> = mutableListOf()
        viewManagers.add(RNAvatarImage())
        viewManagers.add(RNImage())
        viewManagers.add(RNLinearGradient())
        viewManagers.add(RNViewPager())

        viewManagers.add(ZRNRenderView())
        viewManagers.add(ZRNAvatarImage())
        viewManagers.add(ZRNImage())
        viewManagers.add(ZRNLinearGradient())
        viewManagers.add(ZRNViewPager())
        viewManagers.add(ZRNWebView())
        viewManagers.add(ZRNProgress())
        viewManagers.add(ReactSliderManager())
        viewManagers.add(ZRNSVGView())

        // Externally registered view managers
        for (clz in ZRN.getViewManagers()) {
            try {
                // newInstance needs a public no-argument constructor; a missing constructor or a
                // class that is not a ViewManager throws, and the catch below skips only that
                // class.
                val vm = clz.newInstance() as ViewManager<*, *>
                // Drop any existing view manager with the same name before adding
                val iterator = viewManagers.iterator()
                // Example: if an external manager has the same name as ZRNImage, ZRNImage is
                // removed and the new manager is appended at the end, so its position in the list
                // changes.
                while (iterator.hasNext()) {
                    val next = iterator.next()
                    if (TextUtils.equals(vm.name, next.name)) {
                        iterator.remove()
                    }
                }
                viewManagers.add(vm)
            } catch (t: Throwable) {
                t.printStackTrace()
            }
        }

        return viewManagers
    }

    /**
     * Instantiates each module class and adds it to [dest], replacing any module with the same name.
     *
     * @param res  module classes to instantiate
     * @param dest list receiving the modules
     */
    private fun addOrReplace(
        reactContext: ReactApplicationContext,
        res: List<Class<*>>?,
        dest: MutableList<NativeModule>
    ) {
        // A null list adds nothing and leaves dest unchanged.
        if (res != null) {
            for (clz in res) {
                // The constructor taking ReactApplicationContext is tried first and the
                // no-argument constructor second; if both fail, the error is logged and `continue`
                // moves on to the next class.
                val module = try {
                    clz.getConstructor(ReactApplicationContext::class.java).newInstance(reactContext) as NativeModule
                } catch (e: Throwable) {
                    try {
                        clz.newInstance() as NativeModule
                    } catch (e: Throwable) {
                        e.printStackTrace()
                        ZRNLog.e("LegoReactPackage createNativeModules exception! [" + e.message + "]")
                        continue
                    }
                }
                // Guarded separately because getName() on a module may throw; in that case the
                // module is not added.
                try {
                    // Drop any existing module with the same name before adding
                    val iterator = dest.iterator()
                    while (iterator.hasNext()) {
                        val next = iterator.next()
                        // TextUtils.equals treats two null names as equal, so a module with a null
                        // name replaces another one with a null name.
                        if (TextUtils.equals(module.name, next.name)) {
                            iterator.remove()
                        }
                    }
                    // The new module goes to the end of dest, so a replaced module moves from its
                    // old position to the end.
                    dest.add(module)
                } catch (e: Throwable) {
                    e.printStackTrace()
                    ZRNLog.e("LegoReactPackage createNativeModules exception! [" + e.message + "]")
                }
            }
        }
    }
}
