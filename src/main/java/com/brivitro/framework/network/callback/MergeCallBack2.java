/*
 * Delivers two merged results at once, each wrapped in a MergeResponse of its own type.
 */
package com.brivitro.framework.network.callback;

import com.brivitro.framework.network.response.MergeResponse;

public abstract class MergeCallBack2<T1, T2> extends MergeCallBack {

    public abstract void onResponse(MergeResponse<T1> r1, MergeResponse<T2> r2);
}
