/*
 * Lets the app react to a picker error and decide whether the picker closes.
 */
package com.brivitro.framework.photo.listener;

import com.brivitro.framework.photo.type.ErrorType;

public interface SelectErrorListener {
    /**
     * @return true closes the picker
     */
    boolean onError(ErrorType type);
}
