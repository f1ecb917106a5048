/*
 * Sends QoS payloads through MusesQosStats, stamping 6 into each "mt" field.
 */
package com.iqiyi.muses.statistics

class CameraItemRuntimeErrorStats(stats: MusesStats) : MusesQosStats(stats) {
    override val mt: Int
        get() = 6
}
