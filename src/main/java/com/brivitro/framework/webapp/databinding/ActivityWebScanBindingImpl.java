/*
 * Concrete binding for activity_web_scan with a LinearLayout root and a TextView in slot 1 whose
 * visibility follows hideTitleBar. Two dirty bits are kept: 0x1 for hideTitleBar and 0x2 for
 * invalidate-all. Setters set their bit and request a rebind. executeBindings then snapshots and
 * clears the flags under the lock and sets the TextView to GONE when hideTitleBar is true,
 * otherwise VISIBLE.
 */
package com.brivitro.framework.webapp.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public class ActivityWebScanBindingImpl extends ActivityWebScanBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = null;
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    @NonNull
    private final android.widget.TextView mboundView1;

    public ActivityWebScanBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private ActivityWebScanBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.TextView) bindings[1];
        this.mboundView1.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // invalidateAll sets bit 0x2, not 0x1, and executeBindings tests the 0x3 mask, so
                // either bit reapplies the visibility. The constructor's call therefore leaves
                // 0x2, and the first pass shows the TextView because mHideTitleBar starts false.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (com.brivitro.framework.webapp.BR.hideTitleBar == variableId) {
            // The Object argument is unboxed to boolean; any id other than BR.hideTitleBar leaves
            // variableSet false.
            setHideTitleBar((boolean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setHideTitleBar(boolean HideTitleBar) {
        // There is no equality check, so setting the same value again still marks 0x1 and
        // schedules another rebind.
        this.mHideTitleBar = HideTitleBar;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Flags are copied and cleared under the lock. A setter that runs during the pass
            // therefore sets a fresh bit and causes another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        boolean hideTitleBar = mHideTitleBar;
        int hideTitleBarViewGONEViewVISIBLE = 0;

        // Trace: setHideTitleBar(true) leaves the flags at 0x1, and 0x1 & 0x3 is nonzero, so the
        // TextView becomes GONE. With neither bit set, the view is not touched.
        if ((dirtyFlags & 0x3L) != 0) {
                // read hideTitleBar ? View.GONE : View.VISIBLE
                hideTitleBarViewGONEViewVISIBLE = ((hideTitleBar) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
        }
        // batch finished
        if ((dirtyFlags & 0x3L) != 0) {
            // api target 1

            this.mboundView1.setVisibility(hideTitleBarViewGONEViewVISIBLE);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): hideTitleBar
        flag 1 (0x2L): null
    flag mapping end*/
}
