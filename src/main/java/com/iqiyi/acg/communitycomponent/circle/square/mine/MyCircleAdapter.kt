/*
 * Adds two list extensions, one for halving sizes and one for bounds-checked reads.
 */
package com.iqiyi.acg.communitycomponent.circle.square.mine

/**
 * @Description扩展方法
 */
val <T> List<T>.divideSize: Int
    get() {
        // Rounds half the size up, so a size of 5 gives 3.
        return if (size % 2 == 0) size / 2 else (size - 1) / 2 + 1
    }

fun <T> List<T>.nullableGet(index: Int): T? {
    return if (index < size && index >= 0) this[index] else null
}
