/*
 * Adds a Java-callable static null-or-empty check for arrays.
 */
package com.velreren.qyui.utils

object ArrayUtils {
    @JvmStatic
    fun <T> isNullOrEmpty(array: Array<T>?): Boolean {
        return array.isNullOrEmpty()
    }
}
