/*
 * Holds the device ids: deviceId is set directly, while deviceIdv1 is resolved from a passed value
 * with deviceId as fallback and is then saved to preferences.
 */
package com.iqiyi.commom.manager

import android.content.Context
import com.iqiyi.commom.log.CommonLogger
import com.iqiyi.commom.sharepreference.PPPrefHelper

class KeplerCore {
    var deviceId: String? = null
        private set
    var deviceIdv1: String? = null
        private set

    fun initDeviceId(deviceId: String) {
        this.deviceId = deviceId
    }

    fun initDeviceIdv1(context: Context, deviceIdv1value: String?) {
        // Falls back in order: a non-blank argument, then a non-blank deviceId, else null, so
        // initDeviceId must run first for its fallback to apply.
        if (!deviceIdv1value.isNullOrBlank()) {
            deviceIdv1 = deviceIdv1value
        } else if (!deviceId.isNullOrBlank()) {
            deviceIdv1 = deviceId
        } else {
            deviceIdv1 = null
        }
        PPPrefHelper.putString(context, "kepler_push_device_id_v1", deviceIdv1)
        CommonLogger.log(TAG, "initDeviceIdv1, $deviceIdv1value -> $deviceIdv1");
    }

    companion object {
        private const val TAG = "KeplerCore"
    }
}
