/*
 * Turns React Native children into the pages of an androidx ViewPager. React Native's child
 * operations (addView, getChildCount, getChildAt, removeViewAt) are redirected to the PagerView's
 * pages list. The adapter reads that same list, so the list is the single record of which views
 * are pages and in what order. The prop setter, the page-change listener and pagesChanged share
 * selectedPage. It holds the page JS asked for until enough pages exist, and it follows the pager
 * when the user swipes. React Native does not lay out custom children, so PagerView measures and
 * lays itself out after any requestLayout.
 */
package com.brivitro.framework.zrn.components.viewpager;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.UIManagerHelper;
import com.facebook.react.uimanager.ViewGroupManager;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.facebook.react.uimanager.events.Event;
import com.facebook.react.uimanager.events.EventDispatcher;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * React Native view manager for a ViewPager whose pages are the JS children, in order. Prop
 * "selectedPage" shows that page; each page the pager settles on is sent as
 * onPageSelected({position}).
 */
public class RNViewPager extends ViewGroupManager<RNViewPager.PagerView> {
    private static final String EVENT_PAGE_SELECTED = "topPageSelected";

    @NonNull
    @Override
    protected PagerView createViewInstance(@NonNull ThemedReactContext reactContext) {
        return new PagerView(reactContext);
    }

    @ReactProp(name = "selectedPage")
    public void setSelectedPage(PagerView view, int page) {
        view.selectPage(page);
    }

    @Override
    protected void addEventEmitters(@NonNull ThemedReactContext reactContext, @NonNull final PagerView view) {
        view.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(final int position) {
                // This is recorded before dispatching, so a later page insertion does not jump the
                // pager back to an older selectedPage.
                view.selectedPage = position;
                EventDispatcher dispatcher = UIManagerHelper.getEventDispatcherForReactTag((ReactContext) view.getContext(), view.getId());
                if (dispatcher == null) {
                    return;
                }
                dispatcher.dispatchEvent(new Event(UIManagerHelper.getSurfaceId(view), view.getId()) {
                    @Override
                    public String getEventName() {
                        return EVENT_PAGE_SELECTED;
                    }

                    @Override
                    protected WritableMap getEventData() {
                        WritableMap data = Arguments.createMap();
                        data.putInt("position", position);
                        return data;
                    }
                });
            }
        });
    }

    @Override
    public Map<String, Object> getExportedCustomDirectEventTypeConstants() {
        Map<String, Object> constants = new HashMap<>();
        Map<String, Object> base = super.getExportedCustomDirectEventTypeConstants();
        if (base != null) {
            constants.putAll(base);
        }
        Map<String, Object> registration = new HashMap<>();
        registration.put("registrationName", "onPageSelected");
        constants.put(EVENT_PAGE_SELECTED, registration);
        return constants;
    }

    // The pages live in the adapter, not as direct children laid out by React Native.
    @Override
    public boolean needsCustomLayoutForChildren() {
        return true;
    }

    @Override
    public void addView(PagerView parent, View child, int index) {
        parent.addPage(child, index);
    }

    /**
     * This counts pages, not the ViewPager's own children, which are only the pages the adapter
     * has attached.
     */
    @Override
    public int getChildCount(PagerView parent) {
        return parent.pages.size();
    }

    @Override
    public View getChildAt(PagerView parent, int index) {
        return parent.pages.get(index);
    }

    @Override
    public void removeViewAt(PagerView parent, int index) {
        parent.removePage(index);
    }

    @Override
    public String getName() {
        return "ViewPager";
    }

    public static class PagerView extends ViewPager {
        final List<View> pages = new ArrayList<>();
        int selectedPage;

        // React Native does not lay out views on requestLayout, so the pager measures and lays
        // itself out again after its pages change.
        private final Runnable measureAndLayout = new Runnable() {
            @Override
            public void run() {
                // The pager is measured at its current size exactly, then laid out in its current
                // bounds, so pages added since the last pass get a size.
                measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.EXACTLY));
                layout(getLeft(), getTop(), getRight(), getBottom());
            }
        };

        public PagerView(Context context) {
            super(context);
            // The adapter keeps no list of its own and reads pages each time, which is why every
            // change to pages must be followed by notifyDataSetChanged.
            setAdapter(new PagerAdapter() {
                @Override
                public int getCount() {
                    return pages.size();
                }

                @Override
                public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                    return view == object;
                }

                @NonNull
                @Override
                public Object instantiateItem(@NonNull ViewGroup container, int position) {
                    View page = pages.get(position);
                    // The page is attached with the pager's default layout params; page order
                    // comes from position, not from the page's index in the container.
                    container.addView(page, 0, generateDefaultLayoutParams());
                    return page;
                }

                @Override
                public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                    container.removeView((View) object);
                }

                @Override
                public int getItemPosition(@NonNull Object object) {
                    // A removed page must be dropped; a kept one may have moved.
                    int index = pages.indexOf(object);
                    // Example: with pages [A, B, C] and B removed, B returns POSITION_NONE and is
                    // destroyed, while C reports 1 and moves.
                    return index < 0 ? POSITION_NONE : index;
                }
            });
        }

        void addPage(View page, int index) {
            pages.add(index, page);
            pagesChanged();
        }

        void removePage(int index) {
            pages.remove(index);
            pagesChanged();
        }

        private void pagesChanged() {
            getAdapter().notifyDataSetChanged();
            // Every page stays attached, so pages not on screen keep their React views.
            setOffscreenPageLimit(Math.max(1, pages.size()));
            // A selectedPage set before its page was added is shown once the page exists.
            if (selectedPage < pages.size() && getCurrentItem() != selectedPage) {
                setCurrentItem(selectedPage, false);
            }
        }

        void selectPage(int page) {
            selectedPage = page;
            // A page that has not been added yet is only remembered; pagesChanged shows it later.
            if (page < pages.size()) {
                setCurrentItem(page, false);
            }
        }

        @Override
        public void requestLayout() {
            // The pass is posted rather than run inline, so it runs after the current layout
            // request has returned; each repeated request posts the runnable again.
            super.requestLayout();
            post(measureAndLayout);
        }
    }
}
