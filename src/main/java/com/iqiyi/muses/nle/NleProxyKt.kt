/*
 * Reads the native engine version by reflection on a declared method that it makes accessible. Any
 * failure is logged together with NleProxy's SDK version, and the function returns an empty
 * string.
 */
package com.iqiyi.muses.nle

import com.iqiyi.muses.utils.Logger
import com.iqiyi.nle_editengine.editengine.NLEGlobal

private const val TAG = "NleProxy"

/**
 * 获取当前so SDK的版本
 */
fun getSoVersion(): String {
    return runCatching {
        val versionMethod = NLEGlobal::class.java.getDeclaredMethod("native_GetVersion")
        versionMethod.isAccessible = true
        versionMethod.invoke(null)?.toString().orEmpty()
    }.onFailure {
        Logger.e(TAG, "getSoVersion, jar: ${NleProxy.getSdkVersion()}, so error: $it")
    }.getOrNull().orEmpty()
}
