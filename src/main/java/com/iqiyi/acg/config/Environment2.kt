/*
 * Hands out ProdUrls or TestUrls on each read of config, according to useReleaseUrls.
 */
package com.iqiyi.acg.config

@Suppress("unused")
object Environment2 {
    var useReleaseUrls = true
    val config: UrlConfig
        get() = if (useReleaseUrls) ProdUrls else TestUrls
}
