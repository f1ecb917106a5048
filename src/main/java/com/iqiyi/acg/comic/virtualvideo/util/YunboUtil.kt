package com.iqiyi.acg.comic.virtualvideo.util

import com.iqiyi.acg.api.AcgApiFactory
import com.iqiyi.acg.comic.virtualvideo.VirtualApi
import com.iqiyi.acg.config.ServerConfig

/**
 * The render service's client: its API and the key pair that signs each request (the formal pair,
 * or with false the pre-render pair). The service and its keys are given nowhere in the tree: the
 * API goes to the app's server, and the keys are empty until the app is given them, so the service
 * refuses the sign.
 */
class YunboUtil private constructor() {

    /** The formal and the pre-render key pairs: none is given. */
    private val keys = mapOf(true to ("" to ""), false to ("" to ""))

    private val mApi: VirtualApi by lazy { AcgApiFactory.create(VirtualApi::class.java, ServerConfig.getServerUrl()) }

    fun getVirtualApi(): VirtualApi = mApi

    fun getCid(formal: Boolean = true): String = keys.getValue(formal).first

    fun getPid(formal: Boolean = true): String = keys.getValue(formal).second

    fun gameKey(): String = getCid()

    fun gameSecret(): String = getPid()

    companion object {
        val instance: YunboUtil by lazy { YunboUtil() }
    }
}
