/*
 * Renders ImageView styling on top of the generic view renderer. For SimpleDraweeView it also runs
 * the drawable pre-render step during background pre-rendering. When rendering a style set, an
 * IQYControlImageView is bound to the MQYC style set. Every other image view gets a scale type
 * and, for QyUiImageView, a press alpha.
 */
package com.velreren.qyui.style.render

import android.widget.ImageView
import com.facebook.drawee.view.SimpleDraweeView
import com.iqiyi.monitor.LensSysTrace
import com.velreren.qyui.style.StyleSet
import com.velreren.qyui.style.component.IQYControlImageView
import com.velreren.qyui.view.QyUiImageView

/**
 * [android.widget.ImageView] 的渲染
 */
open class ImageViewStyleSetRender<V : ImageView> : ViewStyleSetRender<V>() {

    @LensSysTrace
    private fun onRenderPressAlpha(view: V, styleSet: StyleSet) {
        // Only QyUiImageView has a press alpha; the attribute must be a Number and is converted to
        // float.
        if (view is QyUiImageView) {
            styleSet.pressAlpha?.let { viewAttr ->
                view.setPressAlpha((viewAttr.attribute as Number).toFloat())
            }
        }
    }

    @LensSysTrace
    private fun setImageScaleType(view: V, styleSet: StyleSet) {
        // check state
        val scaleType = styleSet.imageScaleType
        // Assignment is skipped only when a style exists and matches; with no style the view
        // always gets CENTER_CROP, even if it already has CENTER_CROP, because a null attribute
        // never equals the current type.
        if (view.scaleType != scaleType?.attribute) {
            if (scaleType != null) {
                view.scaleType = scaleType.attribute
            } else {
                view.scaleType = ImageView.ScaleType.CENTER_CROP
            }
        }
    }

    @LensSysTrace
    internal override fun onPreRenderBackground(view: V, hasBackground: Boolean) {
        super.onPreRenderBackground(view, hasBackground)
        // Drawee views also need the drawable renderer's pre-render step.
        if (view is SimpleDraweeView) {
            drawableRender.onPreRender(view, hasBackground)
        }
    }

    override fun onRenderStyleSet(v: V, params: RenderParams) {
        super.onRenderStyleSet(v, params)
        // Control image views skip scale type and press alpha handling entirely.
        if (v is IQYControlImageView) {
            v.bindStyle(params.styleSet.mQYCStyleSet)
        } else {
            setImageScaleType(v, params.styleSet)

            // Press Alpha
            onRenderPressAlpha(v, params.styleSet)
        }
    }
}
