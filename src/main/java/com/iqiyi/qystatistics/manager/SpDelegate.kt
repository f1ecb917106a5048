/*
 * Abstracts keyed reads of booleans and strings with caller defaults, and writes of longs and
 * strings, addressed by file and key.
 */
package com.iqiyi.qystatistics.manager

import android.content.Context

interface SpDelegate {
    fun getBoolean(context: Context, file: String, key: String, defValue: Boolean): Boolean

    fun putLong(context: Context, file: String, key: String, value: Long)

    fun getString(context: Context, file: String, key: String, defValue: String): String

    fun putString(context: Context, file: String, key: String, value: String)
}
