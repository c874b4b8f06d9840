/*
 * Like MergeCallBack2 but for three requests: all three results arrive in one onResponse call.
 */
package com.brivitro.framework.network.callback;

import com.brivitro.framework.network.response.MergeResponse;

public abstract class MergeCallBack3<T1, T2, T3> extends MergeCallBack {

    public abstract void onResponse(MergeResponse<T1> r1, MergeResponse<T2> r2, MergeResponse<T3> r3);
}
