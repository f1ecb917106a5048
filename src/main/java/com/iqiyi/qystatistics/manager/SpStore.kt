/*
 * Reads and writes values in SharedPreferences files, sending every call to an optional SpDelegate
 * when one is set. Reads never let an ordinary exception escape: they log it and fall back to the
 * caller's default. A ClassCastException also removes the offending key through handleWrongClass,
 * which rethrows when QyStatistics reports enabled. Writes use apply(), so values reach memory at
 * once and disk later, and both put methods always return Unit.
 */
package com.iqiyi.qystatistics.manager

import android.content.Context
import android.content.SharedPreferences
import com.iqiyi.qystatistics.QyStatistics
import com.iqiyi.qystatistics.util.DefaultLogger

internal object SpStore {
  /**
   * When non-null, every get and put goes to this delegate instead of SharedPreferences.
   */
  private var delegate: SpDelegate? = null

  private fun getEditor(context: Context, spName: String): SharedPreferences.Editor {
    return getPrefs(context, spName).edit()
  }

  /**
   * Suffixes the key with the package name: key "count" and package "a.b" give "count_a.b", and an
   * empty package returns the key unchanged.
   */
  fun buildKey(packageName: String, key: String): String {
    return if (packageName.isNotEmpty()) "${key}_$packageName" else key
  }

  fun getStringOrDefault(context: Context, spKey: String, defaultValue: String): String {
    return getString4(context, "qy_statistics_sp", spKey, defaultValue)
  }

  private fun getPrefs(context: Context, spName: String): SharedPreferences {
    return context.getSharedPreferences(spName, Context.MODE_PRIVATE)
  }

  /**
   * A stored null also yields defaultValue. With QyStatistics enabled, a type mismatch ends in the
   * RuntimeException from handleWrongClass instead of returning the default.
   */
  fun getString4(context: Context, spName: String, spKey: String, defaultValue: String): String {
    try {
      val localDelegate = delegate
      val value: String? =
          if (localDelegate != null) localDelegate.getString(context, spName, spKey, defaultValue)
          else getPrefs(context, spName).getString(spKey, defaultValue)
      return value ?: defaultValue
    } catch (t: Exception) {
      DefaultLogger.logException(t)
      handleWrongClass(t, context, spName, spKey)
    }
    return defaultValue
  }

  fun putLong3(context: Context, spName: String, spKey: String, value: Long): Unit? {
    val localDelegate = delegate
    if (localDelegate != null) {
      localDelegate.putLong(context, spName, spKey, value)
    } else {
      val editor = getEditor(context, spName)
      editor.putLong(spKey, value)
      editor.apply()
    }
    return Unit
  }

  fun putString4(context: Context, spKey: String, spValue: String): Unit? {
    return putString3(context, "qy_statistics_sp", spKey, spValue)
  }

  fun putString3(context: Context, spName: String, spKey: String, spValue: String): Unit? {
    val localDelegate = delegate
    if (localDelegate != null) {
      localDelegate.putString(context, spName, spKey, spValue)
    } else {
      val editor = getEditor(context, spName)
      editor.putString(spKey, spValue)
      editor.apply()
    }
    return Unit
  }

  fun getBoolean2(context: Context, spName: String, spKey: String, defaultValue: Boolean): Boolean {
    try {
      val localDelegate = delegate
      if (localDelegate != null) {
        return localDelegate.getBoolean(context, spName, spKey, defaultValue)
      } else {
        return getPrefs(context, spName).getBoolean(spKey, defaultValue)
      }
    } catch (t: Exception) {
      DefaultLogger.logException(t)
      handleWrongClass(t, context, spName, spKey)
    }
    return defaultValue
  }

  // A value stored with another type is removed so later reads can succeed.
  private fun handleWrongClass(t: Exception, context: Context, spName: String, spKey: String) {
    // Only type mismatches are handled here, and the caller has already logged every other read
    // failure.
    if (t !is ClassCastException) {
      return
    }

    try {
      val editor = getEditor(context, spName)
      editor.remove(spKey)
      editor.apply()
    } catch (e: Exception) {
      DefaultLogger.logException(e)
    }

    if (QyStatistics.isEnabled()) {
      throw RuntimeException("SpName $spName SpKey $spKey HasWrongClass", t)
    }
  }
}
