/*
 * Navigation-bar operations a container exposes: showing the bar, its title, and the left and
 * right button groups. Each button is described by an ActionStyle, and clicks go to the supplied
 * listener.
 */
package com.brivitro.framework.zrn.containers

import android.view.View
import com.brivitro.framework.zmas.window.api.navigation.action.ActionStyle
import com.brivitro.framework.zmas.window.api.navigation.action.NavigationActionsOnClickListener

/**
 * 导航栏操作
 */
interface ZRNTitleBarHelper {

    fun showTitleBar(show: Boolean)

    fun setTitle(title: String?)

    /**
     * Restyles the back button and replaces its click action.
     */
    fun setLeftButton(actionStyle: ActionStyle, listener: View.OnClickListener?)

    /**
     * Replaces the buttons next to the back button; clicks report the position in the list.
     */
    fun setLeftButtons(actions: List<ActionStyle>, listener: NavigationActionsOnClickListener?)

    /**
     * Shows and restyles the more button on the right.
     */
    fun setRightButton(actionStyle: ActionStyle, listener: View.OnClickListener?)

    /**
     * Replaces the buttons on the right side, taking a list like setLeftButtons.
     */
    fun setRightButtons(actions: List<ActionStyle>, listener: NavigationActionsOnClickListener?)

}
