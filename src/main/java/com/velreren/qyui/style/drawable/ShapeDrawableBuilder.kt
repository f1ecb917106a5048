package com.velreren.qyui.style.drawable

import android.graphics.drawable.Drawable

/**
 * A shape drawable filled in step by step by the renderers; get() hands out the drawable itself.
 */
open class ShapeDrawableBuilder : ShadowGradientDrawable() {

    fun get(): Drawable = this
}
