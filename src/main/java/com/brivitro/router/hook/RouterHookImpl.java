/*
 * Finishes a routed page and plays the exit transition stored in the intent that launched it.
 */
package com.brivitro.router.hook;

import android.app.Activity;
import android.content.Intent;

/**
 * Closes a page opened by the router with the exit animation the router gave it.
 */
public class RouterHookImpl {

    /**
     * Finishes the activity, then applies the {enter, exit} pair of its _ENCORE_ANIM extra, if any.
     * Pages call this from their own finish() after super.finish(): one already finishing is not
     * finished again (that would call back into its finish() without end).
     */
    public static void encoreAnim(Activity activity) {
        if (activity == null) return;
        if (!activity.isFinishing()) activity.finish();
        Intent intent = activity.getIntent();
        // A missing intent or a missing extra leaves the platform's default close animation.
        int[] encoreAnim = intent != null ? intent.getIntArrayExtra("_ENCORE_ANIM") : null;
        // An array of any other length is ignored rather than partly applied.
        if (encoreAnim != null && encoreAnim.length == 2) {
            // Runs after finish so that the override applies to this close.
            activity.overridePendingTransition(encoreAnim[0], encoreAnim[1]);
        }
    }
}
