/*
 * Holds the application Context for the library, taken from bindContext or, when that was never
 * called or got null, from the Application that ActivityThread returns through reflection.
 * getAppContext returns a stored value at once and otherwise tries the reflective lookup. Below
 * API 18 off the main thread the lookup is posted to the front of the main queue, so that call
 * returns before the lookup runs and may give null.
 */
package com.iqiyi.muses.base

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import android.os.Build
import android.os.Handler
import android.os.Looper
import com.iqiyi.muses.utils.Logger

object MusesContext {

    private const val TAG = "MusesContext"

    private var appContext: Context? = null

    /**
     * Synchronized so concurrent callers do not both start a lookup; returns early once a context
     * is stored.
     */
    @Synchronized
    private fun initAppContext() {
        if (appContext != null) {
            Logger.d(TAG, "MusesContext#appContext has initialized")
            return
        }
        Logger.e(TAG, "try init MusesContext#appContext by reflect ActivityThread")
        // API 18 以下且不在主线程时，切到主线程获取
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2 && Looper.myLooper() != Looper.getMainLooper()) {
            // The posted task runs later on the main thread, so appContext is still null when the
            // caller reads it right after.
            Handler(Looper.getMainLooper()).postAtFrontOfQueue(ContextInitTask)
        } else {
            fetchSystemContext()
        }
    }

    @SuppressLint("PrivateApi", "DiscouragedPrivateApi")
    @Synchronized
    private fun fetchSystemContext(): Context? {
        // Any reflection failure is logged and yields null, leaving the stored context unchanged.
        runCatching {
            val clz = Class.forName("android.app.ActivityThread")
            val currentActivityThreadMethod = clz.getDeclaredMethod("currentActivityThread")
            currentActivityThreadMethod.isAccessible = true
            val currentActivityThread = currentActivityThreadMethod.invoke(null)

            val getApplicationMethod = clz.getDeclaredMethod("getApplication")
            getApplicationMethod.isAccessible = true
            // A result that is not an Application becomes null through the safe cast and is not
            // stored.
            val application = getApplicationMethod.invoke(currentActivityThread) as? Application
            if (application != null) {
                Logger.log(TAG, "getSystemContext() success from ActivityThread")
                appContext = application
            }
            return application
        }.onFailure {
            Logger.log(TAG, "getSystemContext", it)
            return null
        }
        return null
    }

    private object ContextInitTask : Runnable {
        override fun run() {
            fetchSystemContext()
        }
    }

    fun getAppContext(): Context? {
        if (appContext != null) {
            return appContext
        }
        Logger.e(TAG, "MusesContext#bindContext not called by app, use system context fallback")
        initAppContext()
        return appContext
    }

    fun bindContext(context: Context?) {
        if (context == null) {
            Logger.e(TAG, "bindContext param context is null, just ignore")
            initAppContext()
            return
        }
        // Stores the application context rather than the one passed in, so an Activity given here
        // is not held.
        appContext = context.applicationContext
    }
}
