/*
 * Chains TokenProvider instances and answers each of the three lookups from the first provider, in
 * the order added, that returns non-null. It returns null when none does.
 */
package com.velreren.qyui.style.theme.token

import com.velreren.qyui.style.font.CssFontSizeLevelManager.FontSizeLevel

/**
 * 多级查询的Provider
 * 会按顺序查询代理链内的Provider，直到查询到为止
 */
class ThemeTokenProviderProxy : TokenProvider {
    private var providerMutableList: MutableList<TokenProvider> = ArrayList()

    /**
     * Null providers are skipped; a provider added twice is asked twice.
     */
    fun addProvider(provider: TokenProvider?) {
        provider?.let {
            providerMutableList.add(provider)
        }
    }

    override fun <T> getCssToken(key: String): T? {
        // The order of addProvider calls sets priority: an earlier provider shadows later ones for
        // the same key, and a null result passes the query on.
        for ( provider in providerMutableList) {
            val result = provider.getCssToken<T>(key)
            if(result != null) {
                return result;
            }
        }
        return null
    }

    override fun getUniversalToken(tokenInfo: UniversalToken.TokenInfo): String? {
        for ( provider in providerMutableList) {
            val result = provider.getUniversalToken(tokenInfo)
            if(result != null) {
                return result;
            }
        }
        return null
    }

    override fun getFontSizeToken(fontKey: String, fontSizeLevel: FontSizeLevel): String? {
        for ( provider in providerMutableList) {
            val result = provider.getFontSizeToken(fontKey, fontSizeLevel)
            if(result != null) {
                return result;
            }
        }
        return null
    }
}
