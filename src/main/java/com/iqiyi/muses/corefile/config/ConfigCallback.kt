/*
 * Deprecated callback that supplies an optional app context, the app id, key, secret and token,
 * and a debug flag.
 */
package com.iqiyi.muses.corefile.config

import android.content.Context

@Deprecated("统一使用 MusesConfigCallback")
interface ConfigCallback {
    fun getAppContext(): Context?

    fun getAppId(): String

    fun getAppKey(): String

    fun getAppSecret(): String

    fun getToken(): String

    fun isDebug(): Boolean
}
