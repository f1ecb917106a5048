package com.ss.android.dypay.utils

import android.app.Activity
import android.os.Build
import android.view.View
import android.view.ViewGroup

/**
 * Fits a page under a status bar that its window draws itself (DyPayBaseActivity lays the content
 * out full screen).
 */
object StatusBarUtil {

    /**
     * @param lightStatusBar dark icons on the status bar
     * @param fitStatusBar   pads the root view by the status bar's height, so content starts below it
     */
    fun setStatusBar(activity: Activity, rootView: ViewGroup?, lightStatusBar: Boolean, fitStatusBar: Boolean) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val decorView = activity.window.decorView
            decorView.systemUiVisibility = if (lightStatusBar) {
                decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            } else {
                decorView.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
            }
        }
        if (fitStatusBar && rootView != null) {
            rootView.setPadding(rootView.paddingLeft, rootView.paddingTop + getStatusBarHeight(activity),
                    rootView.paddingRight, rootView.paddingBottom)
        }
    }

    private fun getStatusBarHeight(activity: Activity): Int {
        val id = activity.resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (id > 0) activity.resources.getDimensionPixelSize(id) else 0
    }
}
