/*
 * Global log switch. Each assignment copies the value by reflection into the static turnOn field
 * of two other classes, ignoring any that cannot be found or set.
 */
package com.iqiyi.muses.utils

object MusesLogSwitcher {
    var turnOn = true
        set(value) {
            runCatching {
                Class.forName("com.iqiyi.muses.statistics.utils.a").getField("turnOn").setBoolean(null, value)
            }
            runCatching {
                Class.forName("com.iqiyi.muses.camera.utils.MusesCameraLogSwitcher").getField("turnOn").setBoolean(null, value)
            }

            field = value
        }
}
