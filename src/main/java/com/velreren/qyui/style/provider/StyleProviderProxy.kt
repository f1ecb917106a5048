/*
 * Combines several style providers behind one name. A lookup checks its own putStyle pool first,
 * then each added provider in insertion order, and returns the first non-null style without
 * pooling it.
 */
package com.velreren.qyui.style.provider

import com.velreren.qyui.style.AbsStyle
import java.util.concurrent.ConcurrentHashMap

class StyleProviderProxy(override val name: String) : BaseStyleProvider() {

    private val mStylePool = ConcurrentHashMap<String, AbsStyle<*>>()

    private var providerMutableList: MutableList<IStyleProvider> = ArrayList()

    fun addProvider(provider: IStyleProvider?) {
        provider?.let {
            providerMutableList.add(it)
        }
    }

    override fun getStyle(styleKey: String): AbsStyle<*>? {
        val style = mStylePool[styleKey]
        if (style != null) {
            return style
        }
        providerMutableList.forEach {
            val s = it.getStyle(styleKey)
            if (s != null) return s
        }
        return null
    }

    /**
     * A key is cacheable only if no added provider refuses it; with no providers the answer is
     * true.
     */
    override fun isCanCache(styleKey: String): Boolean {
        providerMutableList.forEach {
            val result = it.isCanCache(styleKey)
            if (!result) return result
        }
        return true
    }

    /**
     * 新增一列Style
     */
    fun putStyle(styleKey: String, style: AbsStyle<*>) {
        mStylePool[styleKey] = style
    }

}
