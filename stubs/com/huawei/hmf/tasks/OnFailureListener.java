// Stand-in for com.huawei.hmf.tasks.OnFailureListener (Huawei HMF tasks, Huawei Maven only).
package com.huawei.hmf.tasks;

public interface OnFailureListener {
    void onFailure(Exception e);
}
