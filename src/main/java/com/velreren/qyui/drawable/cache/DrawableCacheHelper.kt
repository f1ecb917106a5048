package com.velreren.qyui.drawable.cache

import android.graphics.drawable.ColorDrawable
import com.velreren.qyui.style.drawable.ShapeDrawableBuilder

/**
 * Gives the renderers their plain drawables. Each call gives a new one, since the callers set the
 * colour and shape on what they get.
 */
object DrawableCacheHelper {

    @JvmStatic
    fun getColorDrawable(): ColorDrawable = ColorDrawable()

    @JvmStatic
    fun getShapeDrawableBuilder(): ShapeDrawableBuilder = ShapeDrawableBuilder()
}
