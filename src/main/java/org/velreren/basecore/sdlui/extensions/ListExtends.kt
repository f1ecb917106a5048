/*
 * Index-based loops over a List, forward or reversed, with the index optionally passed to the
 * action. Each loop saves the size and last index before it starts and returns at once on an empty
 * list. Unless allowSafeModifications is true, a change in size made by the action throws
 * ConcurrentModificationException.
 */
package org.velreren.basecore.sdlui.extensions

import java.util.ConcurrentModificationException

/**
 * 无需建立iterator, 遍历列表，性能更优
 */
inline fun <T> List<T>.forEachByIndex(action: (T) -> Unit) {
    var i = 0
    val size = size
    val lastIndex = lastIndex

    // For an empty list lastIndex is -1, so without this return this[0] would throw.
    if (lastIndex < 0) return

    while (true) {
        if (this.size != size) throw ConcurrentModificationException()
        action(this[i])
        // The loop stops on lastIndex, not on a size test, so a one-item list runs once with i =
        // 0.
        if (i == lastIndex) break else i += 1
    }
}

/**
 * 无需建立iterator, 反向遍历列表，性能更优
 */
inline fun <T> List<T>.forEachReversedByIndex(action: (T) -> Unit) {
    val size = size
    var lastIndex = lastIndex
    /**
     * 容错：空列表直接返回
     */
    if (lastIndex < 0) return

    while (true) {
        if (this.size != size) throw ConcurrentModificationException()
        action(this[lastIndex])
        // The loop stops after index 0, so three items are visited as 2, 1, 0.
        if (lastIndex == 0) break else lastIndex -= 1
    }
}

/**
 * 无需建立iterator, 反向遍历列表，性能更优
 */
inline fun <T> List<T>.forEachReversedWithIndex(action: (Int, T) -> Unit) {
    val size = size
    var lastIndex = lastIndex
    /**
     * 容错：空列表直接返回
     */
    if (lastIndex < 0) return

    while (true) {
        if (this.size != size) throw ConcurrentModificationException()
        action(lastIndex, this[lastIndex])
        if (lastIndex == 0) break else lastIndex -= 1
    }
}

/**
 * 无需建立iterator, 遍历列表，性能更优
 */
inline fun <T> List<T>.forEachWithIndex(action: (Int,T) -> Unit) {
    var i = 0
    val size = size //list大小
    val lastIndex = lastIndex //size - 1

    if (lastIndex < 0) return

    while (true) {
        if (this.size != size) throw ConcurrentModificationException()
        action(i,this[i])
        if (i == lastIndex) break else i += 1
    }
}

/**
 * 无需建立iterator, 反向遍历列表，性能更优
 */
inline fun <T> List<T>.forEachReversedWithIndex(allowSafeModifications: Boolean = false, action: (Int, T) -> Unit) {
    val size = size
    var lastIndex = lastIndex
    /**
     * 容错：空列表直接返回
     */
    if (lastIndex < 0) return

    while (true) {
        /**
         * 数字越大，越靠近尾部
         * 查看 list大小，lastIndex，当前index，判断是否安全
         */
        if (allowSafeModifications && lastIndex > this.lastIndex) throw ConcurrentModificationException()

        // The check above lets any change through while the current index stays valid. At index 4,
        // shrinking five items to four throws, because the new last index is 3.
        if (!allowSafeModifications && this.size != size) throw ConcurrentModificationException()
        action(lastIndex, this[lastIndex])
        if (lastIndex == 0) break else lastIndex -= 1
    }
}
