/*
 * Supplies app key, device id, client version, platform, enabled and test flags, and P1.
 */
package com.iqiyi.muses.base

interface MusesInfoProvider {
    fun getAppKey(): String
    fun getDeviceId(): String
    fun getClientVersion(): String
    fun getPlatform(): String
    fun isEnabled(): Boolean
    fun isTestMode(): Boolean
    fun getP1(): String
}
