/*
 * Supplies one shared style-set renderer per view kind. The compiler picks an overload by the
 * argument's static type: an argument typed as TextView gets the text renderer, and one typed only
 * as View goes to the generic overload. The generic overload looks up the view's exact runtime
 * class in renderByClass and falls back to the plain View renderer. Each renderer instance is
 * created once per registry and reused for every view.
 */
package com.velreren.qyui.style.render.manager

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.velreren.qyui.flexbox.yoga.AbsYogaLayout
import com.velreren.qyui.style.render.CombineTextViewStyleSetRender
import com.velreren.qyui.style.render.FlexBoxViewStyleSetRender
import com.velreren.qyui.style.render.IViewStyleSetRender
import com.velreren.qyui.style.render.ImageViewStyleSetRender
import com.velreren.qyui.style.render.LinearLayoutStyleSetRender
import com.velreren.qyui.style.render.TextViewStyleSetRender
import com.velreren.qyui.style.render.ViewStyleSetRender
import com.velreren.qyui.view.CombinedTextView
import java.util.concurrent.ConcurrentHashMap

class ViewStyleSetRenderRegistry {

    private val viewRender = ViewStyleSetRender<View>()
    private val imageViewRender = ImageViewStyleSetRender<ImageView>()
    private val textViewRender = TextViewStyleSetRender<TextView>()
    private val linearLayoutRender = LinearLayoutStyleSetRender<LinearLayout>()
    private val combinedTextViewRender = CombineTextViewStyleSetRender<CombinedTextView>()
    private val flexBoxRender = FlexBoxViewStyleSetRender<AbsYogaLayout>()
    /**
     * Keyed by exact runtime class; it is only read within this class.
     */
    private val renderByClass = ConcurrentHashMap<Class<*>, IViewStyleSetRender<*>>()


    /**
     * The lookup does not walk superclasses. A subclass with no entry of its own, for example,
     * gets the plain View renderer even when its parent class has one.
     */
    fun <V : View> getStyleSetRender(v: V): IViewStyleSetRender<in V>? {
        return (renderByClass[v::class.java] as IViewStyleSetRender<in V>?) ?: viewRender
    }

    /**
     * Returns the same instance for every ImageView; the v parameter only drives overload
     * selection.
     */
    fun <V : ImageView> getStyleSetRender(v: V): ImageViewStyleSetRender<in V> {
        return imageViewRender
    }

    fun <V : LinearLayout> getStyleSetRender(v: V): LinearLayoutStyleSetRender<in V> {
        return linearLayoutRender
    }

    fun <V : TextView> getStyleSetRender(v: V): TextViewStyleSetRender<in V> {
        return textViewRender
    }

    fun <V : CombinedTextView> getStyleSetRender(v: V): CombineTextViewStyleSetRender<in V> {
        return combinedTextViewRender
    }

    fun <V : AbsYogaLayout> getStyleSetRender(v: V): FlexBoxViewStyleSetRender<in V> {
        return flexBoxRender
    }
}
