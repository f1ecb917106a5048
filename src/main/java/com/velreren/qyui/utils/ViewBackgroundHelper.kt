package com.velreren.qyui.utils

import android.graphics.drawable.ColorDrawable
import android.view.View

object ViewBackgroundHelper {

    /**
     * Sets a plain colour background, leaving a background that already shows that colour alone.
     */
    @JvmStatic
    fun setBackgroundColor(view: View, color: Int) {
        val background = view.background
        if (background is ColorDrawable && background.color == color) {
            return
        }
        view.setBackgroundColor(color)
    }
}
