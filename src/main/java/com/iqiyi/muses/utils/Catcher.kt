/*
 * Runs a block, logs any throwable and returns null in its place.
 */
package com.iqiyi.muses.utils

inline fun <R> catching(block: () -> R): R? {
    return kotlin.runCatching(block).onFailure { Logger.error("catcher", "onFailure", it) }.getOrNull()
}
