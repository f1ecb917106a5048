package com.iqiyi.qystatistics.util

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.os.Build
import android.telephony.cdma.CdmaCellLocation
import android.telephony.gsm.GsmCellLocation
import android.util.DisplayMetrics
import com.iqiyi.qystatistics.manager.ConfigStore
import com.velreren.baselib.privacy.PrivacyApi
import org.velreren.video.SecIQ
import java.util.Locale

/**
 * Utility class for collecting device information used in analytics reporting.
 *
 * Provides methods to retrieve various device and application properties
 * with built-in error handling and null safety.
 */
@SuppressLint("HardwareIds")
internal object DeviceInfo2 {

    /**
     * Returns the device model string, combining manufacturer and model information.
     *
     * @return The device model with manufacturer (if not already included), or empty string
     */
    fun getDeviceModel(): String {
        var result: String
        try {
            val manufacturer = Build.MANUFACTURER ?: ""
            val model = getDeviceName()
            // The manufacturer is prefixed only when the model does not already start with it. For
            // example, "Maker" with "P1" gives "Maker P1", while "Maker P1" stays as it is. The
            // match is case-sensitive, and an empty manufacturer always matches.
            result = if (model.startsWith(manufacturer)) model else "$manufacturer $model"
        } catch (e: Exception) {
            result = ""
            DefaultLogger.instance.logException(e)
        }
        return result
    }

    /**
     * Returns the Android OS version (e.g., "10", "9").
     *
     * @return OS version string or empty string on error
     */
    fun getOsVersion(): String {
        return try {
            Build.VERSION.RELEASE ?: ""
        } catch (e: Exception) {
            DefaultLogger.instance.logException(e)
            ""
        }
    }

    /**
     * Returns the Android brand of the device (e.g., "Huawei", "Samsung").
     *
     * @return Brand string or empty string on error
     */
    fun getBrand(): String {
        return try {
            Build.BRAND ?: ""
        } catch (e: Exception) {
            DefaultLogger.instance.logException(e)
            ""
        }
    }

    /**
     * Returns the device's language code (e.g., "en", "zh").
     *
     * @return Language code or empty string on error
     */
    fun getLanguage(): String {
        return try {
            // Returns only the language part of the default locale, without the country.
            Locale.getDefault()?.language ?: ""
        } catch (e: Exception) {
            DefaultLogger.instance.logException(e)
            ""
        }
    }

    /**
     * Returns the device manufacturer.
     *
     * @return Manufacturer name or empty string on error
     */
    fun getManufacturer(): String {
        return try {
            Build.MANUFACTURER ?: ""
        } catch (e: Exception) {
            DefaultLogger.instance.logException(e)
            ""
        }
    }

    /**
     * Returns the device name from DeviceInfo.
     *
     * @return Device name or empty string on error
     */
    fun getDeviceName(): String {
        return try {
            DeviceInfo.instance.getDeviceName()
        } catch (e: Exception) {
            DefaultLogger.instance.logException(e)
            ""
        }
    }

    /**
     * Returns the device screen resolution in format "widthxheight".
     *
     * @param context Application context
     * @return Screen resolution or empty string on error
     */
    fun getScreenResolution(context: Context): String {
        try {
            // Without a window manager the result is "" rather than an exception.
            val windowManager = AppContextHolder.getWindowManager(context) ?: return ""
            val metrics = DisplayMetrics()
            // The metrics follow the current orientation, so the same screen can report 1080x2340
            // or 2340x1080.
            windowManager.defaultDisplay.getMetrics(metrics)
            return "${metrics.widthPixels}x${metrics.heightPixels}"
        } catch (e: Exception) {
            DefaultLogger.instance.logException(e)
            return ""
        }
    }

    /**
     * Returns the device's network type code
     * (e.g., WiFi, 2G, 3G)
     *
     * @param context Application context
     * @return Network type code, 0 on error
     */
    fun getNetworkTypeCode(context: Context): Int {
        // Any exception from system services maps to 0, which cannot be told apart from no
        // connection.
        return try {
            NetworkUtils2.getNetworkType(context)
        } catch (e: Exception) {
            DefaultLogger.instance.logException(e)
            0
        }
    }

    /**
     * Returns the device's cell ID if available.
     * Returns 0 without ACCESS_COARSE_LOCATION permission or privacy consent.
     */
    @SuppressLint("MissingPermission")
    fun getCellId(context: Context): Int {
        try {
            // Both the location permission and PrivacyApi.isLicensed must hold before cellLocation
            // is read. If either is missing, the result is 0.
            if (!PermissionUtils.hasCoarseLocationPermission(context)) return 0
            if (!PrivacyApi.isLicensed()) return 0

            val telephonyManager =
                AppContextHolder.getTelephonyManager(context) ?: return 0
            val cellLocation = telephonyManager.cellLocation

            // Only GSM and CDMA locations yield an id. A null location or any other type returns
            // 0. An unknown GSM cid comes back as -1, not 0.
            if (cellLocation is GsmCellLocation) {
                return cellLocation?.cid ?: 0
            } else if (cellLocation is CdmaCellLocation) {
                return cellLocation?.baseStationId ?: 0
            } else {
                return 0
            }
        } catch (e: Exception) {
            DefaultLogger.instance.logException(e)
        }
        // Reached only after an exception was logged.
        return 0
    }

    /**
     * Returns an identification to track this specific device.
     *
     * @param context Application context
     * @return unique device identifier or empty string on error
     */
    fun getIqId(context: Context): String {
        return try {
            // A null from SecIQ is returned as "".
            SecIQ.getBaseIQID(context) ?: ""
        } catch (e: Exception) {
            DefaultLogger.instance.logException(e)
            ""
        }
    }

    /**
     * Returns an identification to track this specific device.
     *
     * Checks in order:
     * 1. Cached value in ConfigStore
     * 2. The fallback identifier from [getFallbackId]
     *
     * @param context Application context
     * @return unique device identifier or empty string
     */
    fun getDeviceId(context: Context): String {
        // Check cache first
        var deviceId = ConfigStore.instance.getStoredDeviceId() ?: ""
        // An empty cached id is treated as unset. The fallback also returns "", so the result can
        // still be empty.
        if (deviceId.isEmpty()) {
            deviceId = getFallbackId(context)
        }
        return deviceId
    }

    /**
     * Returns the cached identifier stored in ConfigStore.
     *
     * @param context Application context
     * @return cached identifier or empty string if none is stored
     */
    fun getCachedId(context: Context): String {
        // Check cache first
        return ConfigStore.instance.getStoredCachedId() ?: ""
    }

    /**
     * Returns the channel value for analytics categorization.
     *
     * Priority order:
     * 1. Cached value in ConfigStore
     * 2. AndroidManifest meta-data with key "QY_STATISTICS_CHANNEL"
     * 3. Returns empty string if no channel can be determined
     *
     * @param context Application context
     * @return Channel identifier or empty string on error
     */
    fun getChannel(context: Context): String {
        // Check cache first
        var channel = ConfigStore.instance.getStoredChannel() ?: ""
        // A non-empty cached channel takes priority over the manifest; an empty one counts as
        // unset.
        if (channel.isNotEmpty()) {
            return channel
        }
        // Try to read from AndroidManifest
        try {
            val appInfo = AppContextHolder.getApplicationInfo(context) ?: return ""
            val metaData = appInfo.metaData ?: return ""
            // The meta-data must be a string. A numeric manifest value is stored as a number, so
            // getString gives null and the channel becomes "".
            channel = metaData.getString("QY_STATISTICS_CHANNEL") ?: ""
        } catch (e: Exception) {
            DefaultLogger.instance.logException(e)
        }
        // After an exception, channel still holds the empty cached value, so "" is returned.
        return channel
    }

    /**
     * Returns the app ID stored in ConfigStore.
     *
     * @param context Application context
     * @return Application identifier
     */
    fun getAppId(context: Context): String {
        // There is no fallback here; the ConfigStore value is passed through unchanged.
        return ConfigStore.instance.getStoredAppId(context)
    }

    /**
     * Returns the package name from cache or current context.
     *
     * @param context Application context
     * @return Package name or empty string on error
     */
    fun getPackageName(context: Context): String {
        // Check cache first
        var pkg = ConfigStore.instance.getStoredPackageName() ?: ""
        // An empty cached package name counts as unset, and the context's package name is used
        // instead.
        if (pkg.isNotEmpty()) {
            return pkg
        }
        // Get from context
        return try {
            context.packageName ?: ""
        } catch (e: Exception) {
            DefaultLogger.instance.logException(e)
            ""
        }
    }

    /**
     * Returns the application version name from cache or PackageInfo.
     *
     * @param context Application context
     * @return Version name or empty string on error
     */
    fun getAppVersion(context: Context): String {
        // Check cache first
        var version = ConfigStore.instance.getStoredVersion() ?: ""
        // The PackageManager is consulted only when the cached version is empty.
        if (version.isNotEmpty()) {
            return version
        }
        // Try to get from PackageManager
        try {
            val packageInfo = AppContextHolder.getPackageInfo(context) ?: return ""
            // versionName may be null, which is returned as "".
            return packageInfo.versionName ?: ""
        } catch (e: Exception) {
            DefaultLogger.instance.logException(e)
            return ""
        }
    }

    /**
     * Returns the flag stored in ConfigStore, or, if none is stored,
     * "0" for an empty package name and "1" otherwise.
     *
     * @param packageName Current package name
     * @return Flag value
     */
    fun getFlagForPackage(packageName: String): String {
        // Check cache first
        var flag: String = ConfigStore.instance.getStoredFlag() ?: ""
        if (flag.isNotEmpty()) {
            return flag
        }
        // With no stored flag, the flag depends only on whether packageName is empty.
        if (packageName.isEmpty()) {
            return "0"
        } else {
            return "1"
        }
    }

    /**
     * Returns the current activity name.
     *
     * @param activity Current activity context
     * @return Activity name or empty string on error
     */
    fun getActivityName(activity: Activity): String {
        return try {
            // simpleName drops the package, so the result looks like "MainActivity". Anonymous
            // classes give "".
            activity.javaClass.simpleName ?: ""
        } catch (e: Exception) {
            DefaultLogger.instance.logException(e)
            ""
        }
    }

    /**
     * Returns the platform identifier (always "Android").
     *
     * @return "Android"
     */
    fun getPlatform(): String {
        return "Android"
    }

    /**
     * Returns the fallback device identifier, which is always empty.
     *
     * @param context Application context
     * @return empty string
     */
    fun getFallbackId(context: Context): String {
        return ""
    }

}
