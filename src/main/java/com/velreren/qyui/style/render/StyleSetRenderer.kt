/*
 * Declares the steps that apply a style set's layout properties to an Android view: padding,
 * margins, background, size, minimum width, alignment, flex box, inner alignment and the QYC
 * attributes. Each step gets the per-view renderer, the view, its layout params and the render
 * parameters. An implementation decides what each step does to the view and its layout params.
 */
package com.velreren.qyui.style.render

import android.view.View
import android.view.ViewGroup

/**
 * This interface defines the execution plan for layout rendering.
 * Implement or inherit this interface to customize your own.
 */
interface StyleSetRenderer {

    /**
     * The bound ViewStyleSetRender<in V> means a renderer written for any supertype of the view,
     * such as View itself, may be passed for a more specific view.
     */
    fun <VR : ViewStyleSetRender<in V>, V : View> renderPadding(viewRender: VR, view: V,
                                              layoutParams: ViewGroup.LayoutParams,
                                              params: RenderParams)
    /**
     * Returns a Boolean, as renderViewAlign does; what true means is up to the implementation and
     * whatever caller reads it.
     */
    fun <VR : ViewStyleSetRender<in V>, V : View> renderMargins(viewRender: VR, view: V,
                                             layoutParams: ViewGroup.LayoutParams,
                                             params: RenderParams): Boolean
    fun <VR : ViewStyleSetRender<in V>, V : View> renderBackground(viewRender: VR, view: V,
                                                 layoutParams: ViewGroup.LayoutParams,
                                                 params: RenderParams)
    /**
     * Takes the same layout params object as the other steps, so changes made here can be seen by
     * the steps that follow on the same params.
     */
    fun <VR : ViewStyleSetRender<in V>, V : View> renderWidthAndHeight(viewRender: VR, view: V,
                                                     layoutParams: ViewGroup.LayoutParams,
                                                     params: RenderParams)
    fun <VR : ViewStyleSetRender<in V>, V : View> renderMinWidth(viewRender: VR, view: V,
                                               layoutParams: ViewGroup.LayoutParams,
                                               params: RenderParams)
    fun <VR : ViewStyleSetRender<in V>, V : View> renderViewAlign(viewRender: VR, view: V,
                                               layoutParams: ViewGroup.LayoutParams,
                                               params: RenderParams): Boolean
    fun <VR : ViewStyleSetRender<in V>, V : View> renderFlexBox(viewRender: VR, view: V,
                                              layoutParams: ViewGroup.LayoutParams,
                                              params: RenderParams)
    fun <VR : ViewStyleSetRender<in V>, V : View> renderViewInnerAlign(viewRender: VR, view: V,
                                                     layoutParams: ViewGroup.LayoutParams,
                                                     params: RenderParams)
    /**
     * Receives the same arguments as the other steps.
     */
    fun <VR : ViewStyleSetRender<in V>, V : View> renderViewQYCAttr(viewRender: VR, view: V,
                                              layoutParams: ViewGroup.LayoutParams, params: RenderParams)

}
