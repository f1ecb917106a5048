/*
 * Carries theme loading settings: a parser, a byte request, a cache loader and a fallback bundle.
 * ThemeLoader reads these per theme name to complete each load request. Getters read from the
 * builder on each access, and the builder's defaults are a ResThemeParser and a request that
 * returns no bytes.
 */
package com.velreren.qyui.style.theme

import com.velreren.qyui.res.AbsResRequest
import com.velreren.qyui.res.ICacheResLoader
import com.velreren.qyui.res.IResParser
import com.velreren.qyui.res.Res
import com.velreren.qyui.res.ResBundle

class ThemeInitialization(builder: Builder) {

    // 配置都从 Builder 中实时读取
    private var builder: Builder = builder

    val parser: IResParser<Theme>?
        get() = builder.parser

    val request: AbsResRequest<Theme>?
        get() = builder.request

    fun getCacheResLoader(): ICacheResLoader<ByteArray>? {
        return builder.cacheResLoader
    }

    val fallback: ResBundle?
        get() = builder.mFallback

    companion object {
    }

    class Builder {

        internal var parser: IResParser<Theme>? = ResThemeParser()
        /**
         * The default request always yields null data, so unless it is replaced, content can come
         * only from a cache or a fallback.
         */
        internal var request: AbsResRequest<Theme>? = object : AbsResRequest<Theme>() {
            override fun request(res: Res<Theme>): ByteArray? {
                return null
            }
        }

        internal var cacheResLoader: ICacheResLoader<ByteArray>? = null

        internal var mFallback: ResBundle? = null


        fun setParser(parser: IResParser<Theme>): Builder {
            this.parser = parser
            return this
        }


        fun setRequest(request: AbsResRequest<Theme>?): Builder {
            this.request = request
            return this
        }


        /**
         * The builder is shared rather than copied, so setters called after build also change this
         * instance.
         */
        fun build(): ThemeInitialization {
            return ThemeInitialization(this)
        }

        fun setFallback(fallback: ResBundle): Builder {
            mFallback = fallback
            return this
        }

        fun setCacheResLoader(cacheResLoader: ICacheResLoader<ByteArray>?): Builder {
            this.cacheResLoader = cacheResLoader
            return this

        }
    }
}
