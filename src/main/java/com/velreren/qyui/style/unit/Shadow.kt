/*
 * Immutable value holding a shadow's radius, dx, dy and color int.
 */
package com.velreren.qyui.style.unit

data class Shadow(val radius: Float, val dx: Float, val dy: Float, val color: Int)
