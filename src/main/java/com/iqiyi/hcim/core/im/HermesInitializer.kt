/*
 * Holds one PingbackManager whose config reads the business, client version and unique device id
 * from the HCSDK config each time they are asked for, and reads the user id from HCPrefUtils for
 * the given context.
 */
package com.iqiyi.hcim.core.im

import android.content.Context

import com.iqiyi.hcim.manager.statistics.PingbackManager
import com.iqiyi.hcim.utils.HCPrefUtils

internal object HermesInitializer {

    /**
     * Built once, when this object is first accessed.
     */
    @JvmStatic
    val pingbackManager = PingbackManager(PingbackConfig())

    class PingbackConfig : PingbackManager.Config {
        override fun getBusiness(): String? {
            return HCSDK.INSTANCE.config.business
        }

        override fun getClientVersion(): String? {
            return HCSDK.INSTANCE.config.clientVersion
        }

        override fun getUniqueDeviceId(): String? {
            return HCSDK.INSTANCE.config.uniqueId
        }

        override fun getUserId(context: Context): String? {
            return HCPrefUtils.getUid(context)
        }
    }
}
