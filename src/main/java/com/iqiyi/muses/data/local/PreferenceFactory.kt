/*
 * Creates Preference objects under the store name muses_pref. It uses the context from
 * setAppContext if one is set, and otherwise MusesContext.getAppContext(), which must then be
 * non-null.
 */
package com.iqiyi.muses.data.local

import android.content.Context
import com.iqiyi.muses.base.MusesContext
import com.iqiyi.muses.utils.Preference

object PreferenceFactory {

    private var appContext: Context? = null

    fun setAppContext(appContext: Context) {
        this.appContext = appContext
    }

    fun <T> createPreference(defaultValue: T): Preference<T> {
        return Preference(appContext ?: MusesContext.getAppContext()!!, "", defaultValue, "muses_pref")
    }
}
