/*
 * Base type for steps that turn one bitmap into another, or null.
 */
package com.velreren.qyui.utils

import android.graphics.Bitmap

abstract class BitmapProcessor {

    abstract fun process(bitmap: Bitmap): Bitmap?
}
