package com.iqiyi.muses.corefile.data.local

import android.content.Context
import android.content.SharedPreferences

object MusesCoreFilePreferences {

    private const val PREFS_NAME = "muses_pref"

    /**
     * Null until the first sharedPref read, then returned for every Context receiver.
     */
    private var sharedPrefs: SharedPreferences? = null

    // Opened once on first access and cached for later calls.
    internal val Context.sharedPref: SharedPreferences
        get() = sharedPrefs ?: getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            .also { sharedPrefs = it }

}
