/*
 * Applies a CSS-like style string to an Android view through QyUi, picking a path by the view's
 * type. render checks the runtime type, and Kotlin's smart cast selects the matching private
 * renderStyle overload, so QyUi's get receives the view under that static type. Every overload
 * takes the view's application context and uses the named theme when this instance was built with
 * one, otherwise the default theme.
 */
package com.velreren.qyui.style.render.qyui

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.velreren.qyui.flexbox.yoga.AbsYogaLayout
import com.velreren.qyui.view.CombinedTextView

/**
 * 对 qyui 做兼容处理，按控件类型渲染样式
 */
class QyUiCompat @JvmOverloads constructor(
    private val themeName: String? = null
) {
    /**
     * Branches are tried top to bottom, so a view that is an instance of several listed types
     * takes the first one that matches; any other view goes through the plain View overload.
     */
    fun render(view: View, cssStyle: String) {
        when (view) {
            is TextView -> renderStyle(view, cssStyle)
            is ImageView -> renderStyle(view, cssStyle)
            is CombinedTextView -> renderStyle(view, cssStyle)
            is LinearLayout -> renderStyle(view, cssStyle)
            is AbsYogaLayout -> renderStyle(view, cssStyle)
            else -> {
                renderStyle(view, cssStyle)
            }
        }
    }

    private fun renderStyle(view: ImageView, cssStyle: String) {
        // With a theme name the style is rendered through the named theme only; otherwise it is
        // rendered through the default one.
        if (themeName != null) {
            QyUi.with(view.context.applicationContext, themeName).get(view).render(cssStyle)
            return
        }
        QyUi.with(view.context.applicationContext).get(view).render(cssStyle)
    }

    /**
     * This uses the same choice between the named theme and the default one as the ImageView
     * overload; only the static type handed to get differs.
     */
    private fun renderStyle(view: TextView, cssStyle: String) {
        if (themeName != null) {
            QyUi.with(view.context.applicationContext, themeName).get(view).render(cssStyle)
            return
        }
        QyUi.with(view.context.applicationContext).get(view).render(cssStyle)
    }

    private fun renderStyle(view: CombinedTextView, cssStyle: String) {
        if (themeName != null) {
            QyUi.with(view.context.applicationContext, themeName).get(view).render(cssStyle)
            return
        }
        QyUi.with(view.context.applicationContext).get(view).render(cssStyle)
    }

    /**
     * This overload exists so that get is called with the view typed as AbsYogaLayout rather than
     * as a plain View.
     */
    private fun renderStyle(view: AbsYogaLayout, cssStyle: String) {
        if (themeName != null) {
            QyUi.with(view.context.applicationContext, themeName).get(view).render(cssStyle)
            return
        }
        QyUi.with(view.context.applicationContext).get(view).render(cssStyle)
    }

    private fun renderStyle(view: LinearLayout, cssStyle: String) {
        if (themeName != null) {
            QyUi.with(view.context.applicationContext, themeName).get(view).render(cssStyle)
            return
        }
        QyUi.with(view.context.applicationContext).get(view).render(cssStyle)
    }

    /**
     * This is the fallback for views that match no listed type, so get receives them typed only as
     * View.
     */
    private fun renderStyle(view: View, cssStyle: String) {
        if (themeName != null) {
            QyUi.with(view.context.applicationContext, themeName).get(view).render(cssStyle)
            return
        }

        QyUi.with(view.context.applicationContext).get(view).render(cssStyle)
    }
}
