package com.velreren.qyui.style.unit

/**
 * Where content sits in its box, as the align keywords of the style sheets name it.
 */
enum class Aligning {
    CENTER, LEFT, RIGHT, TOP, BOTTOM
}
