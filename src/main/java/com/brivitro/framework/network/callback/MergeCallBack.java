/*
 * Common failure hook for merged requests, whatever number of results a subclass takes.
 */
package com.brivitro.framework.network.callback;

/**
 * Base of the merge callbacks; subclass MergeCallBack2 or MergeCallBack3 anonymously so that the
 * type arguments can be read back.
 */
public abstract class MergeCallBack {

    public abstract void onMergeError(Exception e);
}
