/*
 * Sends QoS payloads through MusesQosStats, stamping 2 into their "mt" field.
 */
package com.iqiyi.muses.statistics

class AiStats(stats: MusesStats) : MusesQosStats(stats) {

    override val mt: Int = 2

}
