/*
 * Turns a named CSS or custom attribute string into a style of type T and applies it to a
 * StyleSet. The StyleSet overload picks a provider: the set's theme when fixed, otherwise the
 * current provider's name plus the font level suffix. It then calls the five-argument parse, which
 * reuses a pooled instance or builds one with newInstance. Theme-dependent results for non-fixed
 * sets are registered as style change observers, and valid results go to loadAttribute.
 */
package com.velreren.qyui.style.parser

import android.text.TextUtils
import com.velreren.qyui.style.AbsStyle
import com.velreren.qyui.style.StyleSet
import com.velreren.qyui.style.ParserRegistry
import com.velreren.qyui.style.font.CssFontSizeLevelManager
import com.velreren.qyui.style.provider.IStyleProvider
import com.velreren.qyui.style.provider.StyleProviderManager2

/**
 * 自定义属性Parse
 * @param T 需要解析为的样式类型
 *
 */
abstract class AbsAttributeParser<T : AbsStyle<*>> {


    /**
     * Set from the StyleSet at the start of each StyleSet-based parse and used in cache keys; the
     * other overloads read whatever level the last such call left.
     */
    var fontLevel: CssFontSizeLevelManager.FontSizeLevel =
        CssFontSizeLevelManager.FontSizeLevel.LEVEL_0

    /**
     * 解析具体属性
     */
    protected abstract fun loadAttribute(
        set: StyleSet,
        attribute: T
    )

    /**
     * 根据qycCss 或者 qycAttr 内容新建对应的样式
     */
    protected abstract fun newInstance(
        cssName: String,
        cssContent: String,
        styleProvider: IStyleProvider?
    ): T

    /**
     * 获取对应Attr类型的缓存池
     */
    protected abstract fun getPool(): MutableMap<String, T>?


    /**
     * 用于区别 css转化 和 qycAttr转化
     */
    protected open fun isQYCAttrParser(): Boolean {
        return false
    }

    /**
     * 解析属性
     */
    fun parse(
        set: StyleSet?,
        providerManager: StyleProviderManager2?,
        name: String,
        content: String
    ): T? {
        fontLevel = set?.fontLevel ?: CssFontSizeLevelManager.FontSizeLevel.LEVEL_0
        val attribute: T?
        attribute = if (providerManager != null) {
            val provider = if (set?.isFixedTheme() == true) {
                set.themeName?.let{
                    providerManager.getStyleProvider(it)
                }
            } else {
                (providerManager.currentStyleProvider?.name + fontLevel.suffixName).let {
                    providerManager.getStyleProvider(
                        it
                    )
                }
            }
            val parsed = parse(
                provider ?: providerManager.currentStyleProvider, name, content, set?.isFixedTheme(),
                set?.isOpenAttributeCache)
            // 依赖主题的样式需随换肤更新
            if (parsed != null && parsed.valid() && set != null && AbsStyle.isThemeDependent(content) && !set.isFixedTheme()) {
                providerManager.registerStyleChangeObserver(parsed)
                providerManager.registerStyleChangeObserver(set)
            }
            parsed
        } else {
            parse(
                null, name, content, set?.isFixedTheme(), set?.isOpenAttributeCache
            )
        }
        // loadAttribute runs only with a set and a valid result, but invalid results are still
        // returned.
        if (set != null && attribute != null && attribute.valid()) {
            loadAttribute(set, attribute)
        }
        return attribute
    }

    /**
     * 解析属性（qycAttr）
     */
    fun parse(styleProvider: IStyleProvider?, name: String, content: String): T? {
        return parse(styleProvider, name, content, false, true)
    }

    /**
     * 具体解析过程
     *
     * @param styleProvider 主题提供商
     * @param name 当前组件LayerId
     * @param content 组件css数据
     * @param fixedTheme 是否固定css主题，不受换肤变化的影响
     * @param openCache 是否开启复用池
     */
    fun parse(
        styleProvider: IStyleProvider?,
        name: String,
        content: String,
        fixedTheme: Boolean?,
        openCache: Boolean?
    ): T? {
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(content)) {
            return null
        }
        // With caching off, theme-dependent content always gets a fresh instance instead of one
        // from the pool.
        if (openCache == false && AbsStyle.isThemeDependent(content)) {
            return newInstance(name, content, styleProvider)
        }
        //若使用自定义属性，需注意此处css需要加上 fontLevel和自定义属性值，保证复用
        val pool = getPool()
        // Example: content "a:b" at LEVEL_1 gives "a:b&LEVEL_1", and with a fixed theme named "t"
        // the key becomes "a:b&LEVEL_1&t"; attribute parsers also add the registry prefix.
        val cachedKey =
            (if (isQYCAttrParser()) ParserRegistry.cacheKeyPrefix() + "&" + content else content) +
            "&" + fontLevel.name
        val styleProviderKey = styleProvider?.name
        val key = if (TextUtils.isEmpty(styleProviderKey) || !(fixedTheme == true))
            cachedKey
        else cachedKey + "&" + styleProviderKey
        var attribute = pool?.get(key)
        if (attribute == null) {
            attribute = if (AbsStyle.isThemeDependent(content)) {
                newInstance(name, content, styleProvider)
            } else {
                newInstance(name, content, null)
            }
            // Only valid styles are pooled, so an invalid one is rebuilt on every call.
            if (attribute != null && attribute.valid()) {
                pool?.put(key, attribute)
            }
        } else {
            // Pooled instances are shared, so the property name is overwritten with the latest
            // caller's name.
            attribute!!.mCssPropertyName = name
        }
        return attribute
    }

}
