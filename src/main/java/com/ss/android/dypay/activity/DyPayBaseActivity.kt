/*
 * Sets up each subclass activity in a fixed order inside onCreate: it records the orientation,
 * inflates the subclass layout, captures that layout's top view as rootView, styles the status
 * bar, then calls initData, initViews and initActions. Subclasses supply only the layout id and
 * the status bar color. isLandscape and rootView are set before any hook runs, so the hooks can
 * read them.
 */
package com.ss.android.dypay.activity

import android.app.Activity
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import com.ss.android.dypay.utils.StatusBarUtil

internal abstract class DyPayBaseActivity : Activity() {
    var rootView: ViewGroup? = null
        private set

    /**
     * True when the display is wider than it is tall at creation. For example, 2340x1080 gives
     * true, while 1080x2340 or a square display gives false.
     */
    protected var isLandscape = false

    abstract fun getLayout(): Int
    abstract fun getStatusBarColor(): Int

    open fun initData() {
    }

    open fun initViews() {
    }

    open fun initActions() {
    }

    private fun setRootView() {
        // rootView is the first child of the content frame, which is the view inflated by
        // setContentView. It stays null when the frame is missing or empty, or when that child is
        // not a ViewGroup. It is only correct after setContentView has run.
        val content = window.decorView.findViewById(android.R.id.content) as ViewGroup?
        rootView = content?.takeIf { it.childCount > 0 }?.let { it.getChildAt(0) as? ViewGroup }
    }

    private fun setStatusBar(color: Int) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val window: Window = this.window
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = color

            val decorView: View = window.decorView
            decorView.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN

            // In landscape on API 28 and above, the short-edges cutout mode lets the window lay
            // out into the display cutout area.
            if (isLandscape && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                val lp = window.attributes
                lp.layoutInDisplayCutoutMode =
                    WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
                window.attributes = lp
            }
        }
        // Runs on every API level, after rootView has been captured, and passes the orientation as
        // its last argument.
        StatusBarUtil.setStatusBar(this, rootView, true, !isLandscape)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val metrics = resources.displayMetrics
        isLandscape = metrics.widthPixels > metrics.heightPixels
        // setContentView must come before setRootView, and both must come before setStatusBar,
        // which uses rootView.
        setContentView(getLayout())
        setRootView()
        setStatusBar(getStatusBarColor())
        initData()
        initViews()
        initActions()
    }
}
