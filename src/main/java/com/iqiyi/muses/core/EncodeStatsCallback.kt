/*
 * Relays engine encode events to an EncodeListener while logging start and end and, when
 * reportStats is set, reporting a status at start and the elapsed time, outcome and saved log name
 * at end.
 */
package com.iqiyi.muses.core

import com.iqiyi.muses.core.callback.EncodeListener
import com.iqiyi.muses.manager.MusesLogManager
import com.iqiyi.muses.statistics.MusesStats
import com.iqiyi.muses.utils.Logger
import com.iqiyi.nle_editengine.editengine.ProgressListener

class EncodeStatsCallback(
    private val listener: EncodeListener,
    private val src: Int,
    private val templateId: String,
    private val reportStats: Boolean,
    private val statsKey: String?,
    private val startTime: Long
) : ProgressListener {
    override fun OnStart() {
        listener.onEncodeStart()
        Logger.log("MusesEditor", "OnStart, src: $src, templateId: $templateId")
        if (reportStats) {
            // statsKey must be non-null whenever reportStats is true.
            MusesStats.combineStats.reportStatus(statsKey!!, src, templateId)
        }
    }

    override fun OnProgress(progress: Int) {
        listener.onEncodeProgress(progress)
    }

    override fun OnEnd(isSuccess: Boolean) {
        // The listener hears the end before the engine log is saved and stats are sent.
        listener.onEncodeEnd(isSuccess)
        val logName = MusesLogManager.generateNleOutputLogName()
        MusesLogManager.saveLog(logName)
        Logger.log("MusesEditor", "OnEnd, src: $src, templateId: $templateId")
        if (reportStats) {
            // Elapsed time counts from the startTime given at construction, not from OnStart.
            MusesStats.combineStats.reportTimed(statsKey!!, System.currentTimeMillis() - startTime, isSuccess, src, templateId, logName)
        }
    }
}
