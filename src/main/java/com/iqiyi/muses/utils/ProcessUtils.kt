/*
 * Reports whether the current process runs as 64-bit. From M it uses the public API, from Lollipop
 * it uses reflection on the runtime, and earlier releases get false.
 */
package com.iqiyi.muses.utils

import android.annotation.SuppressLint
import android.os.Build
import android.os.Process

object ProcessUtils {

    @SuppressLint("DiscouragedPrivateApi")
    fun is64Bit(): Boolean {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Process.is64Bit()
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            var result: Boolean? = null
            // If the reflective calls do not complete, result stays null and the elvis below
            // answers false.
            catching {
                val clazz = Class.forName("dalvik.system.VMRuntime")
                val getRuntime = clazz.getDeclaredMethod("getRuntime")
                getRuntime.isAccessible = true
                val method = clazz.getDeclaredMethod("is64Bit")
                method.isAccessible = true
                // getRuntime is static, hence the null receiver; the instance it returns is what
                // is64Bit is called on.
                result = method.invoke(getRuntime.invoke(null)) as Boolean
            }
            result ?: false
        } else {
            false
        }
    }
}
