/*
 * Registers the inherited linear gradient view manager with React Native under the name
 * ZRNLinearGradient instead of LinearGradient.
 */
package com.brivitro.framework.zrn.components.brick.lineargradient;

import com.brivitro.framework.zrn.components.lineargradient.RNLinearGradient;

/**
 * Twin of {@link RNLinearGradient} under the ZRN name: same gradient view and props.
 */
public class ZRNLinearGradient extends RNLinearGradient {

    @Override
    public String getName() {
        return "ZRNLinearGradient";
    }
}
