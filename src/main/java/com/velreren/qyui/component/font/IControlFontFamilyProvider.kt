/*
 * Declares the font source used by components and a process-wide holder that lazily creates a
 * default provider, which reads asset fonts through CardFontLoader. The holder also builds a
 * default typeface from the global font size setting and caches it once created.
 */
package com.velreren.qyui.component.font

import android.content.Context
import android.graphics.Typeface
import android.os.Build
import com.velreren.qyui.component.QYCContextInit

/**
 * 字体文件加载接口
 * 默认加载assets目录下字体
 *
 */
interface IControlFontFamilyProvider {

    fun getTypeface(context: Context, fontFamily: String?): Typeface?

    fun getWeight(): Int

    companion object ControlFontFamilyProviderHolder {
        private var provider: IControlFontFamilyProvider? = null
        fun getProvider(): IControlFontFamilyProvider {
            if (provider == null) {
                provider = DefaultControlFontFamilyProvider()
            }
            return provider!!
        }

        private var defaultTypeface: Typeface? = null
        fun getDefaultTypeface(): Typeface? {
            if (defaultTypeface != null) {
                return defaultTypeface
            }

            val fontSize = QYCContextInit.instance.getFontSize()
            // Only on Android P or later with a positive setting is a non-italic variant of
            // Typeface.DEFAULT built and kept; otherwise null is returned and nothing is cached,
            // so later calls check again.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && fontSize > 0) {
                defaultTypeface = Typeface.create(
                    Typeface.DEFAULT,
                    fontSize,
                    false
                )
                return defaultTypeface
            }

            return null
        }

        /**
         * 默认字体文件加载器
         */
        private class DefaultControlFontFamilyProvider : IControlFontFamilyProvider {
            override fun getTypeface(context: Context, fontFamily: String?): Typeface? {
                return CardFontLoader.loadTypeface(context, fontFamily ?: "")
            }

            override fun getWeight(): Int {
                return 0
            }
        }
    }
}
