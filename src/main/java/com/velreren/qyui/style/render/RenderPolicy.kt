/*
 * Decides, per enum constant, which parts of a style set reach a view. Each step takes a
 * ViewStyleSetRender, the view, its layout params and RenderParams. DEFAULT takes the matching
 * field from params.styleSet and forwards it. IGNORE_BACKGROUND reuses DEFAULT for every step
 * except background, and NONE does nothing. No state is kept, so one constant can serve any number
 * of views, and the order of the steps is left to the caller.
 */
package com.velreren.qyui.style.render

import android.view.View
import android.view.ViewGroup

/**
 * The bound VR : ViewStyleSetRender<in V> lets a render written for a supertype such as View be
 * used with any subclass of it, so one render can serve many widget types.
 */
enum class RenderPolicy : StyleSetRenderer {

    /**
     * DEFAULT only forwards: each step pulls the one field it needs from params.styleSet, and only
     * the width/height and margin steps pass layoutParams on to the render.
     */
    DEFAULT {
        override fun <VR : ViewStyleSetRender<in V>, V : View> renderViewQYCAttr(
            viewStyleSetRender: VR,
            view: V,
            layoutParams: ViewGroup.LayoutParams,
            params: RenderParams
        ) {
            // The whole style set is passed rather than a single field, so the render itself
            // chooses which attributes it reads.
            viewStyleSetRender.renderViewQYCAttr(view, params.styleSet)
        }

        override fun <VR : ViewStyleSetRender<in V>, V : View> renderWidthAndHeight(
            viewStyleSetRender: VR,
            view: V,
            layoutParams: ViewGroup.LayoutParams,
            params: RenderParams
        ) {
            // Both the style's own width and height and the parent's size from RenderParams go to
            // the render together with layoutParams, and the render combines them.
            viewStyleSetRender.renderWidthAndHeight(
                view, layoutParams,
                params.styleSet.width, params.styleSet.height,
                params.parentWidth, params.parentHeight
            )
        }

        override fun <VR : ViewStyleSetRender<in V>, V : View> renderFlexBox(
            viewStyleSetRender: VR,
            view: V,
            layoutParams: ViewGroup.LayoutParams,
            params: RenderParams
        ) {
            viewStyleSetRender.renderFlexBox(view, params.styleSet)
        }

        override fun <VR : ViewStyleSetRender<in V>, V : View> renderViewAlign(
            viewStyleSetRender: VR,
            view: V,
            layoutParams: ViewGroup.LayoutParams,
            params: RenderParams
        ): Boolean {
            // The Boolean is whatever the render returns and is passed back unchanged.
            return viewStyleSetRender.renderViewAlign(view, params.styleSet.align)
        }

        override fun <VR : ViewStyleSetRender<in V>, V : View> renderViewInnerAlign(
            viewStyleSetRender: VR,
            view: V,
            layoutParams: ViewGroup.LayoutParams,
            params: RenderParams
        ) {
            viewStyleSetRender.renderViewInnerAlign(view, params.styleSet.innerAlign)
        }

        override fun <VR : ViewStyleSetRender<in V>, V : View> renderBackground(
            viewStyleSetRender: VR,
            view: V,
            layoutParams: ViewGroup.LayoutParams,
            params: RenderParams
        ) {
            viewStyleSetRender.renderBackground(view, params.styleSet)
        }

        override fun <VR : ViewStyleSetRender<in V>, V : View> renderMargins(
            viewStyleSetRender: VR,
            view: V,
            layoutParams: ViewGroup.LayoutParams,
            params: RenderParams
        ): Boolean {
            // Like the align step, this returns the render's own Boolean, and it is the only other
            // step besides width/height that receives layoutParams.
            return viewStyleSetRender.renderMargins(view, layoutParams, params.styleSet.margin)
        }


        override fun <VR : ViewStyleSetRender<in V>, V : View> renderMinWidth(
            viewStyleSetRender: VR,
            view: V,
            layoutParams: ViewGroup.LayoutParams,
            params: RenderParams
        ) {
            // Only the minimum width is forwarded; the policy has no matching minimum-height step.
            viewStyleSetRender.renderMinWidth(view, params.styleSet.minWidth)
        }


        override fun <VR : ViewStyleSetRender<in V>, V : View> renderPadding(
            viewStyleSetRender: VR,
            view: V,
            layoutParams: ViewGroup.LayoutParams,
            params: RenderParams
        ) {
            // Padding comes from the style set alone; layoutParams is not used by this step.
            viewStyleSetRender.renderPadding(view, params.styleSet.padding)
        }

    },

    /**
     * Matches DEFAULT except for an empty background step; every other step calls DEFAULT's method
     * directly, so any change to DEFAULT carries over here.
     */
    IGNORE_BACKGROUND {
        override fun <VR : ViewStyleSetRender<in V>, V : View> renderViewQYCAttr(
            viewStyleSetRender: VR,
            view: V,
            layoutParams: ViewGroup.LayoutParams,
            params: RenderParams
        ) {
            DEFAULT.renderViewQYCAttr(viewStyleSetRender, view, layoutParams, params)
        }

        override fun <VR : ViewStyleSetRender<in V>, V : View> renderWidthAndHeight(
            viewStyleSetRender: VR,
            view: V,
            layoutParams: ViewGroup.LayoutParams,
            params: RenderParams
        ) {
            DEFAULT.renderWidthAndHeight(viewStyleSetRender, view, layoutParams, params)
        }

        override fun <VR : ViewStyleSetRender<in V>, V : View> renderFlexBox(
            viewStyleSetRender: VR,
            view: V,
            layoutParams: ViewGroup.LayoutParams,
            params: RenderParams
        ) {
            DEFAULT.renderFlexBox(viewStyleSetRender, view, layoutParams, params)
        }

        override fun <VR : ViewStyleSetRender<in V>, V : View> renderViewAlign(
            viewStyleSetRender: VR,
            view: V,
            layoutParams: ViewGroup.LayoutParams,
            params: RenderParams
        ): Boolean {
            return DEFAULT.renderViewAlign(viewStyleSetRender, view, layoutParams, params)
        }

        override fun <VR : ViewStyleSetRender<in V>, V : View> renderViewInnerAlign(
            viewStyleSetRender: VR,
            view: V,
            layoutParams: ViewGroup.LayoutParams,
            params: RenderParams
        ) {
            DEFAULT.renderViewInnerAlign(viewStyleSetRender, view, layoutParams, params)
        }

        // This step neither calls the render nor touches the view, so whatever background the view
        // already has is kept.
        override fun <VR : ViewStyleSetRender<in V>, V : View> renderBackground(
            viewStyleSetRender: VR,
            view: V,
            layoutParams: ViewGroup.LayoutParams,
            params: RenderParams
        ) {
        }

        override fun <VR : ViewStyleSetRender<in V>, V : View> renderMargins(
            viewStyleSetRender: VR,
            view: V,
            layoutParams: ViewGroup.LayoutParams,
            params: RenderParams
        ): Boolean {
            return DEFAULT.renderMargins(viewStyleSetRender, view, layoutParams, params)
        }

        override fun <VR : ViewStyleSetRender<in V>, V : View> renderMinWidth(
            viewStyleSetRender: VR,
            view: V,
            layoutParams: ViewGroup.LayoutParams,
            params: RenderParams
        ) {
            DEFAULT.renderMinWidth(viewStyleSetRender, view, layoutParams, params)
        }

        override fun <VR : ViewStyleSetRender<in V>, V : View> renderPadding(
            viewStyleSetRender: VR,
            view: V,
            layoutParams: ViewGroup.LayoutParams,
            params: RenderParams
        ) {
            DEFAULT.renderPadding(viewStyleSetRender, view, layoutParams, params)
        }
    },

    /**
     * Turns every step into a no-op, and the render is never called.
     */
    NONE {
        override fun <VR : ViewStyleSetRender<in V>, V : View> renderViewQYCAttr(
            viewStyleSetRender: VR,
            view: V,
            layoutParams: ViewGroup.LayoutParams,
            params: RenderParams
        ) {
        }

        override fun <VR : ViewStyleSetRender<in V>, V : View> renderWidthAndHeight(
            viewStyleSetRender: VR,
            view: V,
            layoutParams: ViewGroup.LayoutParams,
            params: RenderParams
        ) {
        }

        override fun <VR : ViewStyleSetRender<in V>, V : View> renderFlexBox(
            viewStyleSetRender: VR,
            view: V,
            layoutParams: ViewGroup.LayoutParams,
            params: RenderParams
        ) {
        }

        override fun <VR : ViewStyleSetRender<in V>, V : View> renderViewAlign(
            viewStyleSetRender: VR,
            view: V,
            layoutParams: ViewGroup.LayoutParams,
            params: RenderParams
        ): Boolean {
            // Returns false without calling the render, whereas DEFAULT returns the render's
            // result.
            return false
        }

        override fun <VR : ViewStyleSetRender<in V>, V : View> renderViewInnerAlign(
            viewStyleSetRender: VR,
            view: V,
            layoutParams: ViewGroup.LayoutParams,
            params: RenderParams
        ) {
        }

        override fun <VR : ViewStyleSetRender<in V>, V : View> renderBackground(
            viewStyleSetRender: VR,
            view: V,
            layoutParams: ViewGroup.LayoutParams,
            params: RenderParams
        ) {
        }

        override fun <VR : ViewStyleSetRender<in V>, V : View> renderMargins(
            viewStyleSetRender: VR,
            view: V,
            layoutParams: ViewGroup.LayoutParams,
            params: RenderParams
        ): Boolean {
            // Returns false without calling the render, the same as the align step in this
            // constant.
            return false
        }

        override fun <VR : ViewStyleSetRender<in V>, V : View> renderMinWidth(
            viewStyleSetRender: VR,
            view: V,
            layoutParams: ViewGroup.LayoutParams,
            params: RenderParams
        ) {
        }

        override fun <VR : ViewStyleSetRender<in V>, V : View> renderPadding(
            viewStyleSetRender: VR,
            view: V,
            layoutParams: ViewGroup.LayoutParams,
            params: RenderParams
        ) {
        }
    }

}
