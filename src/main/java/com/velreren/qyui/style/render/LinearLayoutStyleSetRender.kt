/*
 * Maps a CSS inner alignment onto LinearLayout gravity, after the view group renderer's own
 * inner-align handling.
 */
package com.velreren.qyui.style.render

import android.view.Gravity
import android.widget.LinearLayout
import com.iqiyi.monitor.LensSysTrace
import com.velreren.qyui.style.css.Align
import com.velreren.qyui.style.unit.Aligning

/**
 * [android.widget.LinearLayout]的渲染
 */
open class LinearLayoutStyleSetRender<V : LinearLayout> : ViewGroupStyleSetRender<V>() {

    @LensSysTrace
    override fun onRenderViewInnerAlign(view: V, cssInnerAlign: Align?) {
        super.onRenderViewInnerAlign(view, cssInnerAlign)
        if (cssInnerAlign != null) {
            cssInnerAlign.attribute?.let {
                // LEFT and RIGHT also center vertically, while TOP and BOTTOM set only the
                // vertical gravity. A null Align, a null attribute or any other Aligning value
                // leaves gravity unchanged.
                if (it == Aligning.CENTER) {
                    view.gravity = Gravity.CENTER
                } else if (it== Aligning.LEFT) {
                    view.gravity = Gravity.LEFT or Gravity.CENTER_VERTICAL
                } else if (it== Aligning.RIGHT) {
                    view.gravity = Gravity.RIGHT or Gravity.CENTER_VERTICAL
                } else if (it== Aligning.TOP) {
                    view.gravity = Gravity.TOP
                } else if (it== Aligning.BOTTOM) {
                    view.gravity = Gravity.BOTTOM
                }
            }
        }
    }
}
