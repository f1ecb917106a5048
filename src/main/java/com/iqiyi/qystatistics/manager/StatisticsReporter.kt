/*
 * Turns playback ids into statistics payloads and stores them. Each report call builds an
 * EventModel inside a TaskExecutor task, fills in the ids and session fields, and hands it to
 * dispatchValues. dispatchValues builds one payload per matching config and enqueues a second task
 * that inserts them into AnalyticsTable and then runs StartupReporter.
 */
package com.iqiyi.qystatistics.manager

import android.content.Context
import android.os.SystemClock
import com.iqiyi.qystatistics.database.AnalyticsTable
import com.iqiyi.qystatistics.model.EventModel
import com.iqiyi.qystatistics.util.AppContextHolder
import com.iqiyi.qystatistics.util.DefaultLogger
import com.iqiyi.qystatistics.util.HexCodec

internal object StatisticsReporter {

  fun report(context: Context, aid: String, tvId: String, cid: String, pid: String, sid: String, sidTime: String) {
    val appContext = AppContextHolder.getAppContext(context)
    TaskExecutor.execute(Runnable {
      // A null from buildValue means the base value could not be built, so the task ends without
      // reporting.
      val statisticsValue = StatisticsValueBuilder.buildValue("", appContext, "") ?: return@Runnable
      StatisticsValueBuilder.setIds(statisticsValue, aid, tvId, cid, pid)
      // This overrides the app id that fillDeviceInfo put in sid during buildValue.
      statisticsValue.sid = HexCodec.encode(sid)
      statisticsValue.sidTime = HexCodec.encode(sidTime)
      dispatchValues(appContext, statisticsValue)
    })
  }

  fun report(context: Context, aid: String, tvId: String, cid: String, pid: String, duration: Long, sid: String, sidTime: String) {
    val appContext = AppContextHolder.getAppContext(context)
    TaskExecutor.execute(Runnable {
      val statisticsValue = StatisticsValueBuilder.buildValue("", appContext, "") ?: return@Runnable
      StatisticsValueBuilder.setIds(statisticsValue, aid, tvId, cid, pid, duration)
      statisticsValue.sid = HexCodec.encode(sid)
      statisticsValue.sidTime = HexCodec.encode(sidTime)
      dispatchValues(appContext, statisticsValue)
    })
  }

  private fun dispatchValues(context: Context, statisticsValue: EventModel) {
    try {
      val values = StatisticsValueBuilder.buildPayloads(context, statisticsValue)
      // No enabled config matched, so nothing is inserted and StartupReporter is not called
      // either.
      if (values.isEmpty()) {
        return
      }
      TaskExecutor.enqueue(Runnable {
        try {
          AnalyticsTable.insert(values)
        } catch (t: Throwable) {
          DefaultLogger.logException(t)
        }
        // Runs even when the insert failed, since that error is only logged.
        try {
          StartupReporter.report(context)
        } catch (t: Exception) {
          DefaultLogger.logException(t)
        }
      })
    } catch (t: Exception) {
      DefaultLogger.logException(t)
    }
  }

  fun reportLaunch(context: Context) {
    val now = SystemClock.elapsedRealtime()
    TaskExecutor.dispatch(StartEvent.Payload(now, context))
  }
}
