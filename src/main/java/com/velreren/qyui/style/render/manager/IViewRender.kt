/*
 * Render entry points for one view: by style name with an optional theme name, by style set, or by
 * full RenderParams, with optional parent width and height.
 */
package com.velreren.qyui.style.render.manager

import com.velreren.qyui.style.StyleSet
import com.velreren.qyui.style.render.RenderParams

interface IViewRender<V> {
    fun render(style: String)

    fun render(themeName: String?, style: String)

    fun render(styleSet: StyleSet, parentWidth: Int, parentHeight: Int)

    fun render(style: String, parentWidth: Int, parentHeight: Int)

    fun render(themeName: String?, style: String, parentWidth: Int, parentHeight: Int)

    fun render(params: RenderParams)
}
