/*
 * Lazily created shared instance that reports font weight, font size level and text mode from
 * providers fetched once, when it is built.
 */
package com.velreren.qyui.component

import com.velreren.qyui.component.attr.QYCTextMode
import com.velreren.qyui.component.font.IControlFontFamilyProvider
import com.velreren.qyui.component.font.IFontSizeLevelProvider
import com.velreren.qyui.component.theme.ThemeProvider

class QYCContextInit {

    /**
     * 内部提供器
     */
    private var providers = Holder()

    fun getFontSize(): Int {
        // Returns the font provider's weight, not a size.
        return providers.font.getWeight()
    }

    fun getFontSizeLevel(): IFontSizeLevelProvider.FontSizeLevel {
        return providers.fontSizeLevelProvider.getFontSizeLevel()
    }

    fun getTextMode(): QYCTextMode {
        return providers.textModeProvider.getTextMode()
    }

    companion object {
        //静态延迟加载实例
        private val instancesLazy = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { QYCContextInit() }

        val instance: QYCContextInit
            get() = instancesLazy.value
    }

    class Holder {
        /**
         * Setters are private, so the providers stay as fetched for the holder's lifetime.
         */
        var font: IControlFontFamilyProvider = IControlFontFamilyProvider.getProvider()
            private set

        var fontSizeLevelProvider: IFontSizeLevelProvider = IFontSizeLevelProvider.getProvider()
            private set

        var textModeProvider: ThemeProvider = ThemeProvider.getProvider()
            private set
    }
}
