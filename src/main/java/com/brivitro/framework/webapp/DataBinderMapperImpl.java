/*
 * Resolves data-binding objects for six layouts of this module. A layout resource id is first
 * mapped to a small local constant. The root view's tag is then checked against the expected
 * "layout/<name>_0" string before the matching binding class is built. getLayoutId runs the other
 * way, from tag string to resource id, and convertBrIdToString turns the ids from BR into their
 * names; both reverse tables live in nested holder classes. Layouts outside this module are left
 * to the mapper returned by collectDependencies.
 */
package com.brivitro.framework.webapp;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.brivitro.framework.webapp.databinding.ActivityMainH5BindingImpl;
import com.brivitro.framework.webapp.databinding.ActivityPhoneCallBindingImpl;
import com.brivitro.framework.webapp.databinding.ActivityWebBindingImpl;
import com.brivitro.framework.webapp.databinding.ActivityWebScanBindingImpl;
import com.brivitro.framework.webapp.databinding.FragmentWebBindingImpl;
import com.brivitro.framework.webapp.databinding.WebappLongClickPasteBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  private static final int LAYOUT_ACTIVITYMAINH5 = 1;

  private static final int LAYOUT_ACTIVITYPHONECALL = 2;

  private static final int LAYOUT_ACTIVITYWEB = 3;

  private static final int LAYOUT_ACTIVITYWEBSCAN = 4;

  private static final int LAYOUT_FRAGMENTWEB = 5;

  private static final int LAYOUT_WEBAPPLONGCLICKPASTE = 6;

  /**
   * Keys are R.layout ids and values the local constants 1 to 6. SparseIntArray.get yields 0 for
   * an absent key, which is why the constants start at 1 and 0 means the layout is not one of
   * these.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(6);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.brivitro.framework.webapp.R.layout.activity_main_h5, LAYOUT_ACTIVITYMAINH5);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.brivitro.framework.webapp.R.layout.activity_phone_call, LAYOUT_ACTIVITYPHONECALL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.brivitro.framework.webapp.R.layout.activity_web, LAYOUT_ACTIVITYWEB);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.brivitro.framework.webapp.R.layout.activity_web_scan, LAYOUT_ACTIVITYWEBSCAN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.brivitro.framework.webapp.R.layout.fragment_web, LAYOUT_FRAGMENTWEB);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.brivitro.framework.webapp.R.layout.webapp_long_click_paste, LAYOUT_WEBAPPLONGCLICKPASTE);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // Unknown layouts skip straight to the null return instead of throwing.
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      // Without a tag the layout cannot be confirmed, so this throws rather than returning null.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYMAINH5: {
          // Only an exact tag match builds the binding; for example, layout activity_main_h5 with
          // tag "layout/activity_web_0" throws below with that tag in the message.
          if ("layout/activity_main_h5_0".equals(tag)) {
            return new ActivityMainH5BindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_main_h5 is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYPHONECALL: {
          if ("layout/activity_phone_call_0".equals(tag)) {
            return new ActivityPhoneCallBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_phone_call is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYWEB: {
          if ("layout/activity_web_0".equals(tag)) {
            return new ActivityWebBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_web is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYWEBSCAN: {
          if ("layout/activity_web_scan_0".equals(tag)) {
            return new ActivityWebScanBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_web_scan is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTWEB: {
          if ("layout/fragment_web_0".equals(tag)) {
            return new FragmentWebBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_web is invalid. Received: " + tag);
        }
        case  LAYOUT_WEBAPPLONGCLICKPASTE: {
          if ("layout/webapp_long_click_paste_0".equals(tag)) {
            return new WebappLongClickPasteBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for webapp_long_click_paste is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array returns null before any lookup, so views[0] below is never out of
    // range.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // No case is listed, so once the tag check passes every layout still ends in the null
      // return.
      switch(localizedLayoutId) {
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    // Reverse of the tags checked above: "layout/fragment_web_0" yields R.layout.fragment_web, and
    // an unknown or null tag yields 0, the same not-found value the layout table uses.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // SparseArray.get returns null for an id with no entry, so only 0 and 1 resolve, to "_all" and
    // "hideTitleBar" as in BR.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    // A new mapper instance is created on each call, in a list sized for exactly one entry.
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Holder class whose table is filled only when the class is first touched, on the first
   * convertBrIdToString call.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(2);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "hideTitleBar");
    }
  }

  /**
   * Filled on the first getLayoutId call; its keys are the same tag strings getDataBinder
   * compares, so the two must change together.
   */
  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(6);

    static {
      sKeys.put("layout/activity_main_h5_0", com.brivitro.framework.webapp.R.layout.activity_main_h5);
      sKeys.put("layout/activity_phone_call_0", com.brivitro.framework.webapp.R.layout.activity_phone_call);
      sKeys.put("layout/activity_web_0", com.brivitro.framework.webapp.R.layout.activity_web);
      sKeys.put("layout/activity_web_scan_0", com.brivitro.framework.webapp.R.layout.activity_web_scan);
      sKeys.put("layout/fragment_web_0", com.brivitro.framework.webapp.R.layout.fragment_web);
      sKeys.put("layout/webapp_long_click_paste_0", com.brivitro.framework.webapp.R.layout.webapp_long_click_paste);
    }
  }
}
