package com.velbedor.image.pioneer.util

import android.app.Activity
import android.view.View
import com.gyf.immersionbar.ImmersionBar

object StatusBarUtil {
    /** Makes the status bar see-through and moves the view's content below it. */
    fun setPaddingSmart(activity: Activity, view: View) {
        ImmersionBar.with(activity).transparentStatusBar().init()
        view.setPadding(view.paddingLeft, view.paddingTop + ImmersionBar.getStatusBarHeight(activity), view.paddingRight, view.paddingBottom)
    }

    /** dark true: dark status bar text, false: light text. */
    fun darkMode(activity: Activity, dark: Boolean = true) {
        ImmersionBar.with(activity).statusBarDarkFont(dark).init()
    }
}
