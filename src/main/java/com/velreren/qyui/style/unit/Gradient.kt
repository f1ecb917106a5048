/*
 * Two- or three-stop color gradient; getColors inserts centerColor between start and end only when
 * set.
 */
package com.velreren.qyui.style.unit

data class Gradient(val angle: Int?, val startColor: Int, val centerColor: Int? = null, val endColor: Int) {
    fun getColors(): IntArray {
        return centerColor?.let { intArrayOf(startColor, it, endColor) }
            ?: intArrayOf(startColor, endColor)
    }
}
