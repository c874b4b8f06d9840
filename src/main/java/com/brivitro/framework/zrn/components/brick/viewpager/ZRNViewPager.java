/*
 * Registers the inherited view pager manager with React Native under the name ZRNViewPager instead
 * of ViewPager.
 */
package com.brivitro.framework.zrn.components.brick.viewpager;

import com.brivitro.framework.zrn.components.viewpager.RNViewPager;

/**
 * Twin of {@link RNViewPager} under the ZRN name: same pager, props and events.
 */
public class ZRNViewPager extends RNViewPager {

    @Override
    public String getName() {
        return "ZRNViewPager";
    }
}
