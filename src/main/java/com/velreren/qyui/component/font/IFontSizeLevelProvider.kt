/*
 * Defines font size levels and a holder that lazily supplies a default provider reporting LEVEL_0.
 */
package com.velreren.qyui.component.font

/**
 * 字体大小等级
 *
 */
interface IFontSizeLevelProvider {
    /**
     * Each level names a suffix and the next smaller level, forming a chain LEVEL_3 to LEVEL_2 to
     * LEVEL_1 to LEVEL_0, which has none.
     */
    enum class FontSizeLevel(val suffixName: String, val lowFontSizeLevel: FontSizeLevel?) {
        LEVEL_0("", null),
        LEVEL_1("_l", LEVEL_0),
        LEVEL_2("_xl", LEVEL_1),
        LEVEL_3("_xxl", LEVEL_2);
    }

    fun getFontSizeLevel(): FontSizeLevel

    companion object FontSizeLevelProviderHolder {
        private class DefaultFontSizeLevelProvider : IFontSizeLevelProvider {
            override fun getFontSizeLevel(): FontSizeLevel {
                return FontSizeLevel.LEVEL_0
            }
        }

        private var provider: IFontSizeLevelProvider? = null
        fun getProvider(): IFontSizeLevelProvider {
            if (provider == null) {
                provider = DefaultFontSizeLevelProvider()
            }
            return provider!!
        }
    }
}
