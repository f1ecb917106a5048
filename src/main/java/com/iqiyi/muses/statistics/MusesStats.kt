/*
 * Singleton hub for all statistics. init stores the global data and creates the pingback proxy.
 * The typed stats objects below route their parameter maps into send, which builds an instant
 * pingback and hands it to the proxy's manager. Calls made before init still build a pingback but
 * send nothing, because proxy is null.
 */
package com.iqiyi.muses.statistics

import android.content.Context
import com.iqiyi.muses.statistics.impl.PingbackParamAppender
import com.iqiyi.muses.statistics.impl.PingbackProxy
import com.iqiyi.muses.statistics.utils.LogSwitch
import com.iqiyi.muses.statistics.utils.logDebug
import org.velreren.android.pingback.IPingbackManager
import org.velreren.android.pingback.Pingback
import org.velreren.android.pingback.params.GlobalExtraParameters
import java.io.File

object MusesStats {

    interface GlobalData {
        val version: String
        val userId: String
        val source: String
        val packagePath: String
    }

    internal var proxy: PingbackProxy? = null

    var globalData: GlobalData? = null

    /**
     * Read only when init creates the proxy, so it must be set before the first init call.
     */
    var useMusesPingbackKey = false

    private fun getStatsCacheDir(context: Context): File {
        return File("${context.cacheDir}/muses/stats")
    }

    /**
     * Debug-only logging. Reads the manager's global extra map through reflection, merges it with
     * the pingback's own params (the pingback's value wins on a shared key) and logs the result
     * sorted by key. Any failure is logged instead of thrown.
     */
    private fun printParams(manager: IPingbackManager, pingback: Pingback) {
        if (LogSwitch.isEnabled().not()) {
            return
        }
        val delayStr = if (pingback.isDelay) " (delay)" else ""
        kotlin.runCatching {
            val globalExtraParameters = manager.globalExtraParams()
            val mExtraMapField = GlobalExtraParameters.ExtraParameters::class.java.getDeclaredField("mExtraMap")
            mExtraMapField.isAccessible = true
            val mExtraMap = mExtraMapField.get(globalExtraParameters) as Map<String, String>
            val params = pingback.params
            (mExtraMap + params).toSortedMap().entries.joinToString { "${it.key}=${it.value}" }
        }.onSuccess { stats ->
            logDebug("MusesStats", "send print:$delayStr $stats")
        }.onFailure { error ->
            logDebug("MusesStats", "print error:$delayStr $error")
        }
    }

    /**
     * globalData is replaced on every call, but the proxy is created only once. Later calls
     * therefore cannot change the context, cache directory or key flag.
     */
    fun init(appContext: Context, statsData: GlobalData) {
        val p = mapOf("p1" to "7_72_101")
        this.globalData = statsData
        if (proxy == null) {
            proxy = PingbackProxy(appContext, getStatsCacheDir(appContext), "7_72_101", p, useMusesPingbackKey)
        }
    }

    internal fun send(data: Map<String, String>, delayTime: Long, url: String) {
        val pingback = Pingback.instantPingback().initUrl(url).setAddGlobalExtraParams(true).setParameterAppender(PingbackParamAppender()).apply {
            data.forEach {
                addParam(it.key, it.value)
            }
            // A zero or negative delay leaves the pingback's default delay untouched.
            if (delayTime > 0) delayTimeMillis = delayTime
        }
        proxy?.pingbackManager?.let { printParams(it, pingback) }
        proxy?.pingbackManager?.send(pingback)
    }

    val resStats: MusesResStats = MusesResStats(this)

    val combineStats: CombineStats = CombineStats(this)

    val aiStats: AiStats = AiStats(this)

    val templateStats: TemplateStats = TemplateStats(this)

    val nleErrorStats: NleErrorStats = NleErrorStats(this)

    val cameraItemRuntimeErrorStats: CameraItemRuntimeErrorStats = CameraItemRuntimeErrorStats(this)

    val loadFileStats: MusesLoadFileStats = MusesLoadFileStats(this)
}
