package com.velreren.qyui.style.unit

/**
 * Stroke of a line; UNKNOWN marks text that named no stroke.
 */
enum class Line {
    SOLID, DOTTED, DASHED, UNKNOWN
}
