package com.velreren.qyui.style.unit

/**
 * Text decoration line.
 */
enum class Decoration {
    NONE, UNDERLINE, OVERLINE, THROUGHLINE
}
