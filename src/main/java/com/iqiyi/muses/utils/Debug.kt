/*
 * Reports whether the app is debuggable; a null context or any error yields false.
 */
package com.iqiyi.muses.utils

import android.content.Context
import android.content.pm.ApplicationInfo

fun isApkDebuggable(context: Context?): Boolean {
    return kotlin.runCatching { (context!!.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0 }.getOrDefault(false)
}
