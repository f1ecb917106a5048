/*
 * Sends QoS payloads through MusesQosStats, stamping 3 into their "mt" field.
 */
package com.iqiyi.muses.statistics

class TemplateStats(stats: MusesStats) : MusesQosStats(stats) {

    override val mt: Int = 3

    companion object
}
