// Written by hand in the shape React Native's Gradle plugin (autolinking) generates this class in
// an app build. The app links no community packages, so only MainReactPackage is listed.

package com.facebook.react;

import com.facebook.react.ReactPackage;
import com.facebook.react.shell.MainPackageConfig;
import com.facebook.react.shell.MainReactPackage;
import java.util.Arrays;
import java.util.ArrayList;

public class PackageList {
  private ReactNativeHost reactNativeHost;
  private MainPackageConfig mConfig;

  /**
   * Delegates with a null config, which is passed unchanged to MainReactPackage.
   */
  public PackageList(ReactNativeHost reactNativeHost) {
    this(reactNativeHost, null);
  }

  public PackageList(ReactNativeHost reactNativeHost, MainPackageConfig config) {
    this.reactNativeHost = reactNativeHost;
    mConfig = config;
  }

  /**
   * Builds new package instances on every call and returns a fresh ArrayList rather than the
   * fixed-size Arrays.asList view, so a caller may add its own packages to it.
   */
  public ArrayList<ReactPackage> getPackages() {
    return new ArrayList<>(Arrays.<ReactPackage>asList(
      new MainReactPackage(mConfig)
    ));
  }
}
