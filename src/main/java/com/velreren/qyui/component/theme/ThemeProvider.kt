/*
 * Declares the source of the app text mode and a holder that lazily creates a default provider,
 * which always reports LIGHT.
 */
package com.velreren.qyui.component.theme

import com.velreren.qyui.component.attr.QYCTextMode

interface ThemeProvider {
    fun getTextMode(): QYCTextMode

    companion object ThemeProviderHolder {
        private class DefaultThemeProvider : ThemeProvider {
            override fun getTextMode(): QYCTextMode {
                return QYCTextMode.LIGHT
            }
        }

        /**
         * Created on the first getProvider call and then reused.
         */
        private var provider: ThemeProvider? = null
        fun getProvider(): ThemeProvider {
            if (provider == null) {
                provider = DefaultThemeProvider()
            }
            return provider!!
        }
    }
}
