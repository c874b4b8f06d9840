// Stand-in for com.huawei.hmf.tasks.OnSuccessListener (Huawei HMF tasks, Huawei Maven only).
package com.huawei.hmf.tasks;

public interface OnSuccessListener<TResult> {
    void onSuccess(TResult result);
}
