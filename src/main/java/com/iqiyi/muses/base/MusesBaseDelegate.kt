/*
 * Forwards app info and user id queries to providers set at runtime, so callers can use this one
 * object before or after registration. With no provider set, string values come back empty,
 * isEnabled true and isTestMode false.
 */
package com.iqiyi.muses.base

object MusesBaseDelegate : MusesInfoProvider, UserIdProvider {
    private var infoProvider: MusesInfoProvider? = null
    /**
     * Set apart from infoProvider, so either can be present without the other.
     */
    private var userIdProvider: UserIdProvider? = null

    fun setInfoProvider(provider: MusesInfoProvider?) {
        infoProvider = provider
    }

    override fun getAppKey(): String {
        return infoProvider?.getAppKey() ?: ""
    }

    override fun getDeviceId(): String {
        return infoProvider?.getDeviceId() ?: ""
    }

    override fun getClientVersion(): String {
        return infoProvider?.getClientVersion() ?: ""
    }

    override fun getPlatform(): String {
        return infoProvider?.getPlatform() ?: ""
    }

    override fun isEnabled(): Boolean {
        // Defaults to enabled when no provider is registered.
        return infoProvider?.isEnabled() ?: true
    }

    override fun isTestMode(): Boolean {
        return infoProvider?.isTestMode() ?: false
    }

    fun getInfoProvider(): MusesInfoProvider? {
        return infoProvider
    }

    override fun getP1(): String {
        return infoProvider?.getP1() ?: ""
    }

    override fun getUserId(): String {
        return userIdProvider?.getUserId() ?: ""
    }

    fun setUserIdProvider(provider: UserIdProvider?) {
        userIdProvider = provider
    }
}
