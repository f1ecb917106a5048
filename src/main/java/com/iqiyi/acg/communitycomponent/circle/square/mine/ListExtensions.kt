/*
 * Counts rows for a two-per-row layout and looks up elements by index.
 */
package com.iqiyi.acg.communitycomponent.circle.square.mine

// half of the size, rounded up
fun <T> rowCount(list: List<T>): Int {
    val size = list.size
    return if (size % 2 == 0) {
        size / 2
    } else {
        (size - 1) / 2 + 1
    }
}

fun <T> circleAt(list: List<T>, index: Int): T? {
    // Indices below zero or past the end yield null.
    return if (index < list.size && index >= 0) {
        list.get(index)
    } else {
        null
    }
}
