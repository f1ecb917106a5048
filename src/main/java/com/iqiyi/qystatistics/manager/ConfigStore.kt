/*
 * Resolves the report channel list and identity values, and creates or reuses stored device
 * identifiers through SessionStorage. Channel lookup prefers the configured list, then the default
 * list, then a built-in single entry. Identity getters read optional value holders and yield null
 * when a holder is unset. Device and per-package values are read first. When one is empty it is
 * filled from the global value, which is generated on demand and written back so later calls reuse
 * it.
 */
package com.iqiyi.qystatistics.manager

import android.content.Context
import com.iqiyi.qystatistics.IQyStatisticsValue
import com.iqiyi.qystatistics.model.ReportConfig
import com.iqiyi.qystatistics.util.RandomIds
import com.iqiyi.qystatistics.util.SessionStorage
import com.iqiyi.qystatistics.util.WifiConfig

/**
 * Holds the runtime configuration state for the SDK.
 */
object ConfigStore {

    @Volatile
    private var channelConfigs: List<ReportConfig>? = null

    @Volatile
    private var defaultChannelConfigs: List<ReportConfig>? = null

    private var appKeyValue: IQyStatisticsValue<String>? = null

    private var userIdValue: IQyStatisticsValue<String>? = null

    private var deviceIdValue: IQyStatisticsValue<String>? = null

    private var platformValue: IQyStatisticsValue<String>? = null

    private var versionValue: IQyStatisticsValue<String>? = null

    private var uidValue: IQyStatisticsValue<String>? = null

    private var permissionGranted = false

    private val DEFAULT_CHANNELS = listOf(
        ReportConfig(
            name = "mojing",
            enabled = true,
            url = "http://msg.example/v5/bi/opendata",
            events = emptySet(),
            ips = emptySet(),
            packages = emptySet()
        )
    )

    /**
     * Never returns null: with neither list set, callers get the one built-in channel.
     */
    fun getChannelConfigs(): List<ReportConfig> {
        return channelConfigs ?: defaultChannelConfigs ?: DEFAULT_CHANNELS
    }

    fun getAppKey(): String? = appKeyValue?.statisticsValue

    fun getUserId(): String? = userIdValue?.statisticsValue

    fun getDeviceId(): String? = deviceIdValue?.statisticsValue

    fun getPlatform(): String? = platformValue?.statisticsValue

    fun getVersion(): String? = versionValue?.statisticsValue

    fun getUid(): String? = uidValue?.statisticsValue

    /**
     * Builds the id as base 36 of key plus epoch, followed by base 36 of the key; key 10 and epoch
     * 100 give "32" then "a", so "32a". The id and the epoch are each saved with an empty package
     * argument.
     */
    private fun generateDeviceId(ctx: Context): String {
        val key = RandomIds.generateRandomId(12)
        val epoch = System.currentTimeMillis()
        val epochB36 = (key + epoch).toString(36)
        val keyB36 = key.toString(36)
        val result = epochB36 + keyB36
        storePackageValue(ctx, "", result)
        storeGlobalValue(ctx, "", epoch.toString())
        return result
    }

    fun hasPermission(context: Context): Boolean {
        return WifiConfig.isOnlyWifi(context, permissionGranted)
    }

    /**
     * A new id is generated only while the stored one reads empty, so after a successful write
     * later calls return the same value.
     */
    fun getStoredDeviceId(ctx: Context): String {
        var glue = SessionStorage.getSessionId(ctx, "")
        if (glue.isEmpty()) {
            glue = generateDeviceId(ctx)
        }
        return glue
    }

    fun getDefaultDeviceId(ctx: Context): String {
        return SessionStorage.getSessionIdTime(ctx, "")
    }

    /**
     * A non-empty package with no saved value inherits the global one, and the result is written
     * back for that package on every call.
     */
    fun getPackageSetting(ctx: Context, pkg: String): String {
        if (pkg.isEmpty()) {
            return getDefaultDeviceId(ctx)
        }
        var odDummy = SessionStorage.getSessionIdTime(ctx, pkg)
        if (odDummy.isEmpty()) {
            odDummy = getDefaultDeviceId(ctx)
        }
        storeGlobalValue(ctx, pkg, odDummy)
        return odDummy
    }

    /**
     * Mirrors getPackageSetting for ids; the fallback here may generate a new global id.
     */
    fun getPackageIdentity(ctx: Context, pkg: String): String {
        if (pkg.isEmpty()) {
            return getStoredDeviceId(ctx)
        }
        var lpvin = SessionStorage.getSessionId(ctx, pkg)
        if (lpvin.isEmpty()) {
            lpvin = getStoredDeviceId(ctx)
        }
        storePackageValue(ctx, pkg, lpvin)
        return lpvin
    }

    private fun storePackageValue(ctx: Context, pkg: String, value: String) {
        SessionStorage.storeSessionId(ctx, value, pkg)
    }

    private fun storeGlobalValue(ctx: Context, pkg: String, value: String) {
        SessionStorage.storeSessionIdTime(ctx, value, pkg)
    }
}
