/*
 * Shadow values: radius, dx and dy offsets, and a colour int.
 */
package com.velreren.qyui.component.token

data class UIShadow(
    val radius: Float,
    val dx: Float,
    val dy: Float,
    val color: Int
)
