/*
 * Merges style maps from several CssDataSource instances in the order they were added, so a later
 * provider overwrites an earlier one's keys.
 */
package com.velreren.qyui.style.theme.cssdata

import com.velreren.qyui.style.theme.StyleCacheKey

/**
 * 作为样式值的来源，该类是一个CssDataSource的代理类
 */
class CssDataProviderProxy : CssDataSource {

    private var providerMutableList: MutableList<CssDataSource> = mutableListOf()

    fun addProvider(cssDataProvider: CssDataSource) {
        providerMutableList.add(cssDataProvider)
    }

    /**
     * Null or empty results are skipped; the returned map is never null and is empty when no
     * provider has the class.
     */
    override fun getCssMap(cssClassName: String, styleParseInfo: StyleCacheKey): Map<String, Any>? {
        val map = mutableMapOf<String, Any>()
        for (provider in providerMutableList) {
            val temp = provider.getCssMap(cssClassName, styleParseInfo)
            if (temp?.isNotEmpty() == true) {
                map.putAll(temp)
            }
        }
        return map
    }

    override fun hasStyle(cssClassName: String?): Boolean {
        for (provider in providerMutableList) {
            if (provider.hasStyle(cssClassName)) {
                return true
            }
        }
        return false
    }
}
