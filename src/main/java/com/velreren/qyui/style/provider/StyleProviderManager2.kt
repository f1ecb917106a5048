/*
 * Declares a registry of style providers keyed by name, with a current provider selected by name
 * and observers typed on IStyleProvider that callers register and unregister.
 */
package com.velreren.qyui.style.provider

import com.velreren.qyui.util.Observer
import java.util.concurrent.ConcurrentHashMap

interface StyleProviderManager2 {

    fun getStyleProviders(): ConcurrentHashMap<String, IStyleProvider>?

    fun putStyleProvider(styleProvider: IStyleProvider)


    /**
     * 根据主题名称，设置当前主题
     */
    fun setCurrentStyleProvider(name: String)

    var currentStyleProvider: IStyleProvider?

    fun getStyleProvider(name: String): IStyleProvider?

    fun registerStyleChangeObserver(observer: Observer<IStyleProvider>)

    fun unregisterStyleChangeObserver(observer: Observer<IStyleProvider>)


}
