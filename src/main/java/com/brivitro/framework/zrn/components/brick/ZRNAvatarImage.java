/*
 * Registers the inherited avatar image view manager with React Native under the name
 * ZRNAvatarImage.
 */
package com.brivitro.framework.zrn.components.brick;

import com.brivitro.framework.zrn.components.RNAvatarImage;

/**
 * Twin of {@link RNAvatarImage} under the ZRN name: same "params" prop and Glide loading.
 */
public class ZRNAvatarImage extends RNAvatarImage {

    @Override
    public String getName() {
        return "ZRNAvatarImage";
    }
}
