package com.iqiyi.acg.communitycomponent.circle.square.mine

// half of the size, rounded up
fun <T> List<T>.rowCount(): Int {
    // For example, 5 items give 2 + 1 = 3 rows, and 4 items give 2.
    return if (size % 2 == 0) {
        size / 2
    } else {
        (size - 1) / 2 + 1
    }
}

fun <T> List<T>.getOrNull(index: Int): T? {
    return if (index < size && index >= 0) {
        get(index)
    } else {
        null
    }
}
