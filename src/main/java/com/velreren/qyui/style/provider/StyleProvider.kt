/*
 * Serves parsed styles for one named theme from a concurrent pool that its StyleProviderContext
 * fills, either all at once through checkInit or key by key on first lookup. A miss here, even
 * after a lazy parse, falls through to parentStyleProvider.
 */
package com.velreren.qyui.style.provider

import androidx.annotation.Keep
import com.velreren.qyui.style.AbsStyle
import com.norvabex.unionsdk.util.LogUtils2
import java.util.concurrent.ConcurrentHashMap

/**
 * @suppress
 * 提供一系列方法进行属性解析
 */
@Keep
open class StyleProvider(override val name: String) : BaseStyleProvider() {

    //已解析的样式缓存
    private val mStylePool = ConcurrentHashMap<String, AbsStyle<*>>()

    //父主题，当前主题属性为null时，再从父主题获取
    var parentStyleProvider: IStyleProvider? = null

    //支持属性获取
    internal var styleProviderContext: StyleProviderContext? = null

    companion object {

        const val TAG = "StyleProvider"
    }

    fun checkInit() {
        styleProviderContext?.visit()
        LogUtils2.log(TAG, name, "  ", mStylePool.size)
    }

    /**
     * 根据key获取对应的style对象
     */
    override fun getStyle(styleKey: String): AbsStyle<*>? {
        var style = getStyle(styleKey, true)
        if (style == null) {
            style = parentStyleProvider?.getStyle(styleKey)
        }
        return style
    }

    /**
     * 根据key获取对应的 style 属性字符串
     */
    override fun getStyleValue(styleKey: String): String? {
        return styleProviderContext?.getStyleValue(styleKey)
    }

    /**
     * 新增一列Style
     */
    open fun putStyle(styleKey: String, style: AbsStyle<*>) {
        mStylePool[styleKey] = style
    }

    override fun toString(): String {
        return "StyleProvider(name='$name', size=${mStylePool.size},context=${styleProviderContext})"
    }

    /**
     * Once the context has visited every entry, a pooled style is returned at once. A miss with
     * isVisitStyle true is parsed through the context, which also pools the result. Passing false
     * gives a pool-only lookup, which the context uses as its fallback so parsing does not recurse
     * back into visitStyle.
     */
    fun getStyle(styleKey: String, isVisitStyle: Boolean): AbsStyle<*>? {
        val style = mStylePool[styleKey]
        val ctx = styleProviderContext
        if (style != null && ctx != null && ctx.hasVisitAll) {
            return style
        }
        if (style == null && isVisitStyle) {
            return styleProviderContext?.visitStyle(styleKey)
        }
        return style
    }
}
