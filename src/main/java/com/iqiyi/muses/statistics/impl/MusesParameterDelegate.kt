/*
 * Supplies pingback parameters: p1 returns the value given at construction, and u is looked up
 * through QyContext using the stored application context.
 */
package com.iqiyi.muses.statistics.impl

import android.content.Context
import org.velreren.android.pingback.context.AbsParameterDelegate
import org.velreren.context.QyContext

/**
 * p1、u 等常用打点参数加载
 */
class MusesParameterDelegate(private val appContext: Context, private val p1:String) :
    AbsParameterDelegate() {
    override fun p1(): String {
        return p1
    }

    override fun u(): String {
        return QyContext.getQiyiId(appContext)
    }

}
