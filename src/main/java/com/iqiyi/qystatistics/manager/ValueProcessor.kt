/*
 * Declares one operation, sign, mapping a text and k to a string.
 */
package com.iqiyi.qystatistics.manager

interface ValueProcessor {
    fun sign(text: String, k: String): String
}
