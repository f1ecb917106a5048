/*
 * Carries the inputs for one render call: the style set, the render policy, and the parent size,
 * which defaults to WRAP_CONTENT.
 */
package com.velreren.qyui.style.render

import android.view.ViewGroup
import com.velreren.qyui.style.StyleSet

class RenderParams(
        val styleSet: StyleSet,
        val policy: RenderPolicy = RenderPolicy.DEFAULT,
        val parentWidth: Int = ViewGroup.LayoutParams.WRAP_CONTENT,
        val parentHeight: Int = ViewGroup.LayoutParams.WRAP_CONTENT) {
}
