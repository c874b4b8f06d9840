/*
 * Contract for providers that receive an Android Context through init.
 */
package com.brivitro.router.facade;

import android.content.Context;

/**
 * @desc:Provider 基类
 */
public interface IProvider {
    void init(Context context);
}
