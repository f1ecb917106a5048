/*
 * Provides Context helpers to copy a raw resource into a file and to read the display size behind
 * the screen width and height.
 */
package com.iqiyi.muses.utils.ext

import android.content.Context
import android.graphics.Point
import android.os.Build
import android.view.WindowManager
import java.io.File

internal fun Context.copyRawFileTo(id: Int, target: File): File {
    resources.openRawResource(id).use {
        target.writeStream(it)
    }
    return target
}

fun Context.getScreenWidth() = windowSize.x

fun Context.getScreenHeight() = windowSize.y

internal inline val Context.windowSize: Point
    get() {
        val display = (getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay
        val point = Point()
        // getRealSize counts system decorations such as the navigation bar; older releases fall
        // back to getSize, which leaves them out.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            display.getRealSize(point)
        } else {
            display.getSize(point)
        }
        return point
    }
