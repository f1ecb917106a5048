package com.velreren.qyui.util

import android.app.Application
import android.content.Context
import android.os.Build
import com.velreren.qyui.env.UiEnvironment

/**
 * Same shape as DebugChecker: implementations supply the debug flag on demand.
 *
 * The companion answers the kit's static debug queries from the switch and context that
 * QyUi.initialize put in [UiEnvironment]. isDebug stays a plain companion member (Java calls it
 * through DebugSwitch.Companion) so that it does not clash with the interface's own isDebug.
 */
interface DebugSwitch {
    /**
     * @return true开启调试，false关闭调试
     */
    fun isDebug(): Boolean

    /**
     * Debug-only features; all of them are off unless a subclass turns them on.
     */
    open class Config {
        open fun isEnabled(): Boolean = false

        open val isLocalCssEnabled: Boolean
            get() = false

        open fun isCssPingbackEnabled(): Boolean = false

        /**
         * One in this many processes reports non-failure timings; at least 1.
         */
        open fun getCssSampleRate(): Float = 100f
    }

    class DeviceInfo {
        fun getOsVersion(): String = Build.VERSION.RELEASE ?: ""

        fun getBrand(): String = Build.BRAND ?: ""
    }

    companion object {
        private val config = Config()
        private val deviceInfo = DeviceInfo()

        /**
         * Bumped when the styles change, so that render records taken before count as stale.
         */
        @Volatile
        private var styleStamp = 0L

        fun isDebug(): Boolean = UiEnvironment.isDebug()

        @JvmStatic
        fun isEnabled(): Boolean = isDebug() && config.isEnabled()

        @JvmStatic
        fun getInstance(): Config = config

        @JvmStatic
        fun instance(): Config = config

        @JvmStatic
        fun getDeviceInfo(): DeviceInfo = deviceInfo

        @JvmStatic
        fun getContext() = UiEnvironment.getContext()

        @JvmStatic
        fun getAppContext() = UiEnvironment.getAppContext()

        @JvmStatic
        fun getApplication(): Application? = UiEnvironment.getAppContext() as? Application

        @JvmStatic
        fun setContext(context: Context?) {
            UiEnvironment.setContext(context)
        }

        @JvmStatic
        fun getStyleStamp(): Long = styleStamp

        @JvmStatic
        fun updateStyleStamp() {
            styleStamp++
        }

        @JvmStatic
        fun isRenderCacheDisabled(): Boolean = false

        @JvmStatic
        fun isAlwaysRender(): Boolean = false

        /**
         * Render records are kept on the views' tags only while debugging.
         */
        @JvmStatic
        fun isRecordTagEnabled(): Boolean = isDebug()
    }
}
