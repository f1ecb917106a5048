/*
 * Keeps a process-wide list of listeners and forwards class-check results to them only when the
 * class is reported as not contained, logging each forwarded call. A listener is added at most
 * once. An exception during notification is logged through ClinicLogger and ends the remaining
 * calls.
 */
package com.velreren.qyui.style.theme

import com.velreren.qyui.clinic.ClinicLogger
import com.norvabex.unionsdk.util.LogUtils2

/**
 * 用来监听未解析的Css
 */
object ThemeCssParserMonitor {
    private val themeParserListenerList: MutableList<CssParserListener> = ArrayList()
    private const val TAG = "ThemeCssParserMonitor"
    fun addCssParserListener(cssParserListener: CssParserListener) {
        if (!themeParserListenerList.contains(cssParserListener)){
            themeParserListenerList.add(cssParserListener)
        }
    }

    fun notifyListeners(className: String?, isContained:Boolean){
        try {
            themeParserListenerList.forEach {
                // isContained is the same for every listener, so a true value makes the loop do
                // nothing.
                if (!isContained){
                    it.onClassChecked( className, isContained)
                    LogUtils2.debug(TAG, className + " is contained = ", isContained)
                }
            }
        } catch (e: Exception) {
            ClinicLogger.instance.logError(TAG,e)
        }
    }

    fun removeCssParserListener(cssParserListener: CssParserListener) {
        if (themeParserListenerList.contains(cssParserListener)){
            themeParserListenerList.remove(cssParserListener)
        }
    }

    abstract class CssParserListener(){
        abstract fun onClassChecked(className: String?, isContained:Boolean)
    }
}
