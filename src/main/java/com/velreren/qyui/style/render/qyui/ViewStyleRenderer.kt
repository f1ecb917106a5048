/*
 * Routes a view by its runtime type to a private helper that gets a QyUi handle from the
 * application context and calls render with the CSS string on the object returned by get. The
 * themed overload of QyUi.with is used only when themeName is non-null. Every helper has the same
 * body and differs only in its declared parameter type, which is the static type Kotlin uses to
 * choose among any overloads of get. render2 is the only public entry, and it returns nothing.
 */
package com.velreren.qyui.style.render.qyui

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.velreren.qyui.flexbox.yoga.AbsYogaLayout
import com.velreren.qyui.style.component.IQYControlButton
import com.velreren.qyui.style.component.IQYControlImageView
import com.velreren.qyui.style.component.IQYControlTextView
import com.velreren.qyui.view.CombinedTextView

/**
 * Applies a CSS style string to a view through QyUi: through the theme named by themeName when
 * it is set, otherwise through the default one.
 */
class ViewStyleRenderer @JvmOverloads constructor(private val themeName: String? = null) {
    /**
     * Fallback for the control interfaces and for unmatched views. themeName is fixed at
     * construction, so one renderer instance always takes the same branch.
     */
    private fun renderView(view: View, cssStyle: String) {
        if (themeName != null)
            QyUi.with(view.context.applicationContext, themeName).get(view).render(cssStyle)
        else
            QyUi.with(view.context.applicationContext).get(view).render(cssStyle)
    }

    /**
     * Accepts any View. A view that matches none of the listed types still renders through
     * renderView, and the result of render is discarded.
     */
    fun render2(view: View, cssStyle: String) {
        // Branch order matters: the IQYControl* interfaces are tested before TextView and
        // ImageView, so a control that also extends one of those goes to renderView. Every branch
        // renders the same way.
        when(view){
            is IQYControlButton -> renderView(view, cssStyle)
            is IQYControlImageView -> renderView(view, cssStyle)
            is IQYControlTextView -> renderView(view, cssStyle)
            is TextView -> renderTextView(view, cssStyle)
            is ImageView -> renderImageView(view, cssStyle)
            is CombinedTextView -> renderCombinedTextView(view, cssStyle)
            is LinearLayout -> renderLinearLayout(view, cssStyle)
            is AbsYogaLayout -> renderYogaLayout(view, cssStyle)
            else -> renderView(view, cssStyle)
        }

    }

    /**
     * Reached only for TextViews that implement none of the IQYControl* interfaces.
     */
    private fun renderTextView(view: TextView, cssStyle: String) {
        if (themeName != null)
            QyUi.with(view.context.applicationContext, themeName).get(view).render(cssStyle)
        else
            QyUi.with(view.context.applicationContext).get(view).render(cssStyle)
    }

     /**
      * Reached only when the view matched none of the earlier branches, including TextView and
      * ImageView.
      */
     private fun renderCombinedTextView(view: CombinedTextView, cssStyle: String) {
        if (themeName != null)
            QyUi.with(view.context.applicationContext, themeName).get(view).render(cssStyle)
        else
            QyUi.with(view.context.applicationContext).get(view).render(cssStyle)
    }

    private fun renderLinearLayout(layout: LinearLayout, cssStyle: String) {
        if (themeName != null)
            QyUi.with(layout.context.applicationContext, themeName).get(layout).render(cssStyle)
        else
            QyUi.with(layout.context.applicationContext).get(layout).render(cssStyle)
    }

    /**
     * Checked after LinearLayout, so a view that is both goes to renderLinearLayout.
     */
    private fun renderYogaLayout(layout: AbsYogaLayout, cssStyle: String) {
        if (themeName != null)
            QyUi.with(layout.context.applicationContext, themeName).get(layout).render(cssStyle)
        else
            QyUi.with(layout.context.applicationContext).get(layout).render(cssStyle)
    }

    private fun renderImageView(view: ImageView, cssStyle: String) {
        if (themeName != null)
            QyUi.with(view.context.applicationContext, themeName).get(view).render(cssStyle)
        else
            QyUi.with(view.context.applicationContext).get(view).render(cssStyle)
    }
}
