/*
 * Loads themes through a single ResDownloaderManager, whose cache holds every loaded theme.
 * initTheme registers a ThemeInitialization under its fallback bundle's name and starts a load for
 * that bundle. loadTheme fills any fallback, parser, request and version the caller leaves out
 * from those registrations before requesting. getCache reads the downloader cache and, if asked,
 * parses and caches the registered fallback bytes.
 */
package com.velreren.qyui.style.theme

import android.content.Context
import com.velreren.qyui.res.AbsResRequest
import com.velreren.qyui.res.IResParser
import com.velreren.qyui.res.Res
import com.velreren.qyui.res.ResBundle
import com.velreren.qyui.res.ResDownloaderManager
import com.velreren.qyui.res.ResVersion
import com.velreren.qyui.util.RequestCallBack
import com.norvabex.unionsdk.util.LogUtils2
import java.util.concurrent.ConcurrentHashMap

/**
 * A loader of themes.
 *
 *1、取缓存时，调用的是此处的getCache。 此处的getCache会先从ResDownloader的缓存中取，需要兜底时再走initializationMap中存储的兜底。
 *2、loadTheme最终都是通过 ResDownloader 下载，缓存也都在ResDownloader里。
 */
object ThemeLoader {


    private const val CARD_FRAMEWORK_TAG = "CARD_FRAMEWORK"
    private const val TAG = " ThemeLoader "

    /**
     * Holds the first initialization passed to initTheme; it serves as the last source of a
     * fallback bundle.
     */
    private var originalInitialization: ThemeInitialization? = null
    private val downloaderManager = ResDownloaderManager<Theme>()
    /**
     * The map is keyed by fallback bundle name, and a later registration under the same name
     * replaces the earlier one.
     */
    private val initializationMap = ConcurrentHashMap<String, ThemeInitialization>(2)


    fun getCache(name: String, shouldFallback: Boolean): Theme? {
        LogUtils2.d(CARD_FRAMEWORK_TAG, TAG, " getCache, name : ", name, ", shouldFallback : ", shouldFallback)
        var theme: Theme? = downloaderManager.getCache(name)?.result
        // Without fallback, the result is just the cache hit or null, and no parsing happens.
        if (!shouldFallback) {
            return theme
        }

        if (theme == null) {
            LogUtils2.d(
                CARD_FRAMEWORK_TAG, TAG, " getCache, name : ", name, ", shouldFallback : ", shouldFallback,
                ", start fallback"
            )
            val themeInitialization: ThemeInitialization? = initializationMap[name]
            LogUtils2.d(CARD_FRAMEWORK_TAG, TAG, "themeInitialization is null = ", themeInitialization == null)
            // Bytes are decoded as UTF-8 by String(ByteArray) and parsed with the parser
            // registered under this name.
            val fallbackArray: ByteArray? = themeInitialization?.fallback?.data
            LogUtils2.d(CARD_FRAMEWORK_TAG, TAG, "fallbackArray is null = ", fallbackArray == null)
            if (fallbackArray != null) {
                theme = themeInitialization?.parser?.parse(name, String(fallbackArray))
                if (theme != null) {
                    // The parsed fallback is cached under its own version, so the next lookup is a
                    // cache hit.
                    downloaderManager.putCache(
                        Res.Builder<Theme>(name)
                            .setVersion(ResVersion(theme.version!!)).build(),
                        theme
                    )
                }
            }
        }
        return theme
    }

    fun getCache(name: String): Theme? {
        return getCache(name, false)
    }

    fun loadTheme(
        context: Context,
        themeUrl: String?,
        themeName: String,
        themeVersion: String?,
        isOpenIncrement: Boolean,
        callBack: RequestCallBack<Theme>?,
        fallback: ResBundle?,
        parser: IResParser<Theme>?,
        request: AbsResRequest<Theme>?
    ) {
        val res: Res<Theme> = Res.Builder<Theme>(themeName)
            .setUrl(themeUrl).also { builder ->
                var fb = fallback// fallback
                // Fallback precedence is the argument, then the registration for themeName, then
                // the original initialization.
                if (fallback == null) {
                    val initialization = initializationMap[themeName]
                    fb = initialization?.fallback
                    if (fb == null) {
                        fb = originalInitialization?.fallback
                    }
                }
                // The parser and the request each come from the argument, then from themeName's
                // registration, then from the registration named by the fallback bundle. The cache
                // loader comes only from themeName's registration and may be null.
                fb?.apply { builder.setFallback(this) }// fallback

                // 从当前的主题注册信息中获取填充Parse
                parser?.apply { builder.setParser(this) }
                    ?: initializationMap[themeName]?.parser?.apply { builder.setParser(this) }
                            ?: fb?.name?.let { initializationMap[it] }?.parser?.apply { builder.setParser(this) }
                //从当前的主题注册信息中获取填充CacheResLoader
                builder.setCacheResLoader(initializationMap[themeName]?.getCacheResLoader())

                // 从当前的主题注册信息中获取填充Request
                request?.apply { builder.setRequest(this) }
                    ?: initializationMap[themeName]?.request?.apply { builder.setRequest(this) }
                            ?: fb?.name?.let { initializationMap[it] }?.request?.apply { builder.setRequest(this) }

                // version
                themeVersion?.let { builder.setVersion(ResVersion(it)) }
                    ?: if (fb != null) {
                        // With no explicit version, the fallback's version is used; with neither,
                        // no version is set.
                        builder.setVersion(fb.version)
                    } else {
                        null
                    }

                builder.setOpenIncrement(isOpenIncrement)
            }
            .build()
        LogUtils2.d(CARD_FRAMEWORK_TAG, TAG, "loadTheme: ", res)
        val start = System.currentTimeMillis()
        // The wrapping callback forwards the result first and then logs the time elapsed since
        // start.
        downloaderManager.request(
            res,
            object : RequestCallBack<Theme> {
                override fun onResult(exception: Exception?, theme: Theme?) {
                    // A null callback is skipped, so the result only reaches the downloader cache.
                    callBack?.onResult(exception, theme)

                    LogUtils2.d(
                        CARD_FRAMEWORK_TAG, TAG, "onResult cast: ", System.currentTimeMillis() - start,
                        "  ", callBack, "  ", theme?.name, " size:", theme?.styleSetCount, " ", theme?.version,
                        " res:", res, exception
                    )
                }


            })
    }

    fun loadTheme(
        context: Context, themeUrl: String?, themeName: String, themeVersion: String?, isOpenIncrement: Boolean,
        callBack: RequestCallBack<Theme>?
    ) {
        loadTheme(context, themeUrl, themeName, themeVersion, isOpenIncrement, callBack, null, null, null)
    }

    fun loadTheme(
        context: Context, themeUrl: String?, themeName: String, themeVersion: String?,
        callBack: RequestCallBack<Theme>?
    ) {
        loadTheme(context, themeUrl, themeName, themeVersion, false, callBack)
    }

    private fun loadTheme(context: Context, themeName: String, themeVersion: String) {
        // Passes an empty URL and no callback, so the result is only kept in the downloader cache.
        loadTheme(context, "", themeName, themeVersion, null)
    }

    fun initTheme(context: Context, initialization: ThemeInitialization) {
        LogUtils2.log(CARD_FRAMEWORK_TAG, TAG, " initTheme")
        if (originalInitialization == null) originalInitialization = initialization
        val f = initialization.fallback
        // An initialization without a fallback is neither registered nor loaded, though it can
        // still become the original.
        if (f != null) {
            initializationMap[f.name] = initialization
            loadTheme(context, f.name, f.version.version)
        }
    }

}
