/*
 * Hands out one renderer per view and reuses the renderer already linked from the view's
 * RenderRecord. A new renderer gets the manager's theme, or a theme cached by name when that is
 * null. It also gets the view, and a style-set renderer, either passed in or looked up from the
 * registry by view type. Subclasses decide how new renderers are cached through addCache. At
 * construction the manager takes its theme from QyUi and registers itself as a style-change
 * observer on that theme's provider manager.
 */
package com.velreren.qyui.style.render.manager

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.velreren.qyui.flexbox.yoga.AbsYogaLayout
import com.velreren.qyui.style.provider.IStyleProvider
import com.velreren.qyui.style.render.IViewStyleSetRender
import com.velreren.qyui.style.render.RenderRecord
import com.velreren.qyui.style.render.RenderRecordHelper
import com.velreren.qyui.style.render.qyui.QyUi
import com.velreren.qyui.style.theme.ThemeLoader
import com.velreren.qyui.style.theme.Theme
import com.velreren.qyui.util.Observer
import com.velreren.qyui.view.CombinedTextView

abstract class AbsViewRenderManager(qyUi: QyUi, context: Context) :
    Observer<IStyleProvider> {

    /**
     * 渲染器生成工厂
     */
    private val mViewRenderFactory: ViewStyleSetRenderRegistry

    /**
     * 获取依赖的主题
     *
     * @return
     */
    internal val theme: Theme?

    internal val themeName: String
    /**
     * Bound to the main looper, so anything posted through it runs on the UI thread.
     */
    internal val uiHandler: Handler
    protected abstract fun <V> addCache(v: V, viewRender: ViewRender<*>)
    /**
     * This is not open, so every manager uses the shared default registry.
     */
    protected fun onCreateRenderFactory(): ViewStyleSetRenderRegistry {
        return DEFAULT_RENDER_FACTORY
    }

    /**
     * Links the record to the new renderer before handing it to addCache, so a later lookup
     * through the same record finds it.
     */
    private fun <V : View> createViewBinder(view: V, recoder: RenderRecord): ViewRender<V> {
        val render = ViewRender<V>(recoder)
        recoder.viewRender = render
        render.mTheme = theme
        if (render.mTheme == null) {
            render.mTheme = ThemeLoader.getCache(themeName, false)
        }
        render.mView = view
        addCache(view, render)
        return render
    }

    /**
     * Matches createViewBinder, but builds a CombineViewRender so text and icon parts are tracked
     * apart.
     */
    private fun createCombinedViewRender(view: CombinedTextView,
                                         d: RenderRecord): CombineViewRender<CombinedTextView> {
        val render = CombineViewRender<CombinedTextView>(d)
        render.mTheme = theme
        if (render.mTheme == null) {
            render.mTheme = ThemeLoader.getCache(themeName, false)
        }
        render.mView = view
        d.viewRender = render
        addCache(view, render)
        return render
    }

    /**
     * A record that is created here is not stored on the view. Reuse across calls needs it on the
     * keyed tag, which RenderRecordHelper.setRecord writes.
     */
    private fun <V : View> obtainRenderRecoder(v: V): RenderRecord {
        var d = RenderRecordHelper.getRecord(v)
        if (d == null) {
            d = RenderRecord()
        }
        return d
    }

    operator fun <V : View> get(v: V): IViewRender<*> {
        return get(v, null)
    }

    /**
     * An explicit style-set renderer takes the place of the registry lookup, but only when no
     * renderer exists yet. An existing renderer is returned unchanged.
     */
    fun <V : View> get(v: V, viewRender: IViewStyleSetRender<V>?): IViewRender<*> {
        val d = obtainRenderRecoder(v)
        return d.viewRender ?: run {
            val newRender = createViewBinder(v, d).also {
                if (viewRender == null) {
                    it.mViewRender = mViewRenderFactory.getStyleSetRender(v)
                } else {
                    it.mViewRender = viewRender
                }
                d.viewRender = it
            }
            newRender
        }
    }

    /**
     * Kotlin picks the most specific overload from the static type of the argument. An ImageView
     * argument therefore lands here and not in the generic View version.
     */
    operator fun <V : ImageView> get(v: V): IViewRender<*> {
        val d = obtainRenderRecoder(v)
        return if (d.viewRender == null) {
            val newRender = createViewBinder(v, d)
            newRender.mViewRender = mViewRenderFactory.getStyleSetRender(v)
            newRender
        } else {
            d.viewRender!!
        }
    }

    operator fun <V : LinearLayout> get(v: V): IViewRender<*> {
        val d = obtainRenderRecoder(v)
        return d.viewRender ?: run {
            val newRender = createViewBinder(v, d)
            newRender.mViewRender = mViewRenderFactory.getStyleSetRender(v)
            newRender
        }
    }

    operator fun <V : AbsYogaLayout> get(v: V): IViewRender<*> {
        val d = obtainRenderRecoder(v)
        return d.viewRender ?: run {
            val newRender = createViewBinder(v, d)
            newRender.mViewRender = mViewRenderFactory.getStyleSetRender(v)
            newRender
        }
    }

    operator fun <V : TextView> get(v: V): IViewRender<*> {
        val d = obtainRenderRecoder(v)
        return d.viewRender ?: run {
            val newRender = createViewBinder(v, d)
            newRender.mViewRender = mViewRenderFactory.getStyleSetRender(v)
            newRender
        }
    }

    /**
     * This is the only overload that builds a combined renderer. Passing a CombinedTextView typed
     * as plain View would get an ordinary ViewRender instead.
     */
    operator fun <V : CombinedTextView> get(v: V): IViewRender<*> {
        val d = obtainRenderRecoder(v)
        return d.viewRender ?: run {
            val newRender = createCombinedViewRender(v, d)
            newRender.mViewRender = mViewRenderFactory.getStyleSetRender(v)
            newRender
        }
    }

    companion object {
        /**
         * One registry instance is shared by all managers.
         */
        private val DEFAULT_RENDER_FACTORY = ViewStyleSetRenderRegistry()

    }

    /**
     * This runs after the property declarations, so theme and themeName are set before any get
     * call can reach createViewBinder.
     */
    init {
        theme = qyUi.theme
        themeName = qyUi.themeName
        uiHandler = Handler(Looper.getMainLooper())

        if (theme != null) {
            theme!!.styleProviderManager?.registerStyleChangeObserver(this)
        }

        mViewRenderFactory = onCreateRenderFactory()
    }
}
