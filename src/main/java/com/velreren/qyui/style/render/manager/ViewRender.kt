/*
 * Links one view to a style-set renderer and skips re-rendering when its RenderRecord already
 * reports the style set as current. Every render overload ends in render(params), which renders
 * only if hasRendered is false. It then stores the params, lets onRender delegate to mViewRender,
 * binds the style set into the record and attaches the record to the view. mView, mViewRender and
 * mTheme are internal fields that must be filled in before rendering. render() replays the last
 * stored params when the style changes.
 */
package com.velreren.qyui.style.render.manager

import android.view.View
import android.view.ViewGroup
import com.iqiyi.monitor.LensSysTrace
import com.velreren.qyui.style.StyleSet
import com.velreren.qyui.style.render.IViewStyleSetRender
import com.velreren.qyui.style.render.RenderParams
import com.velreren.qyui.style.render.RenderPolicy
import com.velreren.qyui.style.render.RenderRecord
import com.velreren.qyui.style.render.RenderRecordHelper
import com.velreren.qyui.style.theme.Theme
import com.norvabex.unionsdk.util.LogUtils2

@Suppress("MemberVisibilityCanBePrivate")
open class ViewRender<V : View>(val recoder: RenderRecord) : IViewRender<V> {

    @LensSysTrace
    open fun onRender(
            v: V,
            params: RenderParams
    ) {
        // Throws a NullPointerException if no style-set renderer was assigned before the first
        // render.
        mViewRender!!.render(v, params)
    }

    internal var mViewRender: IViewStyleSetRender<in V>? = null

    internal var mView: V? = null

    private var params: RenderParams? = null

    internal var mTheme: Theme? = null

    fun getParams(): RenderParams? {
        return params
    }

    /**
     * The view argument is ignored here; subclasses may use it to decide whether to render again.
     */
    protected open fun hasRendered(view: V, recoder: RenderRecord, styleSet: StyleSet): Boolean {
        return recoder.isUpToDate(styleSet)
    }

    /**
     * Does nothing until one render has stored params; otherwise it replays them, still subject to
     * the hasRendered check.
     */
    internal fun render() {
        params?.let {
            render(it)
        }
    }

    @LensSysTrace
    override fun render(styleSet: StyleSet,
                        parentWidth: Int, parentHeight: Int) {
        return render(RenderParams(styleSet, RenderPolicy.DEFAULT, parentWidth, parentHeight))
    }

    @LensSysTrace
    override fun render(params: RenderParams) {
        // mView must be set before any render, or this line throws.
        val v = mView!!
        val styleSet = params.styleSet
        if (!hasRendered(v, recoder, styleSet)) {
            // Params are stored before onRender and the record is bound after it, so an onRender
            // that throws leaves the record unbound and the next call tries again.
            this.params = params
            onRender(v, params)
            recoder.bindStyleSet(styleSet)
            RenderRecordHelper.setRecord(v, recoder)
        }
    }

    override fun render(cssClassName: String) {
        return render(null, cssClassName)
    }

    override fun render(cssClassName: String, parentWidth: Int, parentHeight: Int) {
        render(null, cssClassName, parentWidth, parentHeight)
    }

    override fun render(themeName: String?, cssClassName: String) {
        // With no parent size given, both dimensions default to WRAP_CONTENT.
        return render(themeName, cssClassName, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    @LensSysTrace
    override fun render(themeName: String?, cssClassName: String, parentWidth: Int, parentHeight: Int) {
        // If there is no theme or the class has no style set, the call only logs and renders
        // nothing.
        val styleSet = mTheme?.getStyleSet(themeName, cssClassName)
        if (null == styleSet) {
            LogUtils2.d(TAG, cssClassName, "'s StyleSet is null. and theme is ", mTheme)
        } else {
            return render(styleSet, parentWidth, parentHeight)
        }
    }


    companion object {
        private const val TAG = "ViewRender"
    }
}
