/*
 * Property delegate backed by SharedPreferences for Long, String, Int, Boolean and Float. The
 * runtime type of defaultValue picks the getter, and the type of the assigned value picks the
 * setter. The key is the given name, or the lowercased property name when none is given.
 */
package com.iqiyi.muses.utils

import android.content.Context
import android.content.SharedPreferences
import java.util.Locale
import kotlin.reflect.KProperty

class Preference<T>(
    private val context: Context,
    private val name: String,
    private val defaultValue: T,
    private val prefsName: String
) {

    /**
     * Opened lazily, so the preferences file is first accessed on the first read or write.
     */
    private val prefs: SharedPreferences by lazy {
        context.getSharedPreferences(prefsName, Context.MODE_PRIVATE)
    }

    private fun findPreference(name: String): T {
        // A null default, or any other type, throws IllegalArgumentException on every read.
        val res: Any = when (defaultValue) {
            is Long -> prefs.getLong(name, (defaultValue as? Long) ?: 0L)
            is String -> prefs.getString(name, defaultValue as? String) ?: defaultValue
            is Int -> prefs.getInt(name, (defaultValue as? Int) ?: 0)
            is Boolean -> prefs.getBoolean(name, (defaultValue as? Boolean) ?: false)
            is Float -> prefs.getFloat(name, (defaultValue as? Float) ?: 0f)
            else -> throw IllegalArgumentException("This type can't be fetched from Preferences")
        }
        @Suppress("UNCHECKED_CAST")
        return res as T
    }

    private fun findProperName(property: KProperty<*>): String {
        // With an empty name, a property named userId is stored under "userid".
        return if (name.isEmpty()) property.name.lowercase(Locale.getDefault()) else name
    }

    operator fun getValue(thisRef: Any?, property: KProperty<*>): T {
        return findPreference(findProperName(property))
    }

    operator fun setValue(thisRef: Any?, property: KProperty<*>, value: T) {
        putPreference(findProperName(property), value)
    }

    private fun putPreference(name: String, value: T) {
        prefs.edit().apply {
            // The trailing apply() runs on the Editor returned by the chosen put, so the write is
            // asynchronous. An unsupported value type throws before anything is written.
            when (value) {
                is Long -> putLong(name, value)
                is String -> putString(name, value)
                is Int -> putInt(name, value)
                is Boolean -> putBoolean(name, value)
                is Float -> putFloat(name, value)
                else -> throw IllegalArgumentException("This type can't be saved into Preferences")
            }.apply()
        }
    }
}
