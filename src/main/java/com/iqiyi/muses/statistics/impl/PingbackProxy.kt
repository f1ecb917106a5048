/*
 * Sets up statistics reporting when constructed. The init block binds the context, initializes the
 * shared network manager with a cache under statsCacheDir, and builds a pingback manager named
 * "muses" with p1 and the global params. It then configures fingerprinting and starts pingback.
 * This order means the network manager exists before the pingback manager is built and started.
 */
package com.iqiyi.muses.statistics.impl

import android.content.Context
import com.velreren.net.adapter.NetworkManager
import com.velreren.security.fingerprint.FingerPrintManager
import com.velreren.security.fingerprint.wrapper.FingerPrintDelegate
import com.velreren.security.fingerprint.wrapper.FpConfigure
import java.io.File
import org.velreren.android.pingback.IPingbackManager
import org.velreren.android.pingback.PingbackInitializer
import org.velreren.android.pingback.PingbackManager
import org.velreren.baseline.adapter.QYNetworkInitiator
import org.velreren.baseline.adapter.QYNetworkOperator
import org.velreren.context.QyContext

class PingbackProxy(
    appContext: Context,
    statsCacheDir: File,
    private val p1: String,
    private val globalParams: Map<String, String>,
    private val needSetDefaultKey: Boolean
) {
    /**
     * Assigned during init from initAndGet, so after construction it holds whatever that call
     * returned.
     */
    var pingbackManager: IPingbackManager? = null

    private fun addMusesGlobalParams(initializer: PingbackInitializer): PingbackInitializer {
        // Each map entry becomes one global extra param; an empty map leaves the initializer
        // unchanged.
        globalParams.forEach {
            initializer.addGlobalExtraParam(it.key, it.value)
        }
        return initializer
    }

    private fun initFingerPrint(appContext: Context) {
        val config = FpConfigure.Builder()
            .fpDeviceInfo(FingerPrintInfoImpl())
            .asyncPost(FingerPrintAsyncPoster())
            .fingerPrintSp(FingerPrintSpImpl())
            .fingerPrintLog(FingerPrintDebugLogImpl())
            .build()
        FingerPrintDelegate.getInstance().setFpConfig(appContext, config)

        val instance = FingerPrintManager.getInstance()
        instance.getCachedFingerPrintOrDoRequest(
            appContext,
            null
        )
    }

    private fun initNetworkManager(appContext: Context, statsCacheDir: File) {
        val netManager = NetworkManager.getInstance()
        // The network manager is a shared singleton; if something has already initialized it, its
        // existing setup is kept and statsCacheDir goes unused.
        if (netManager.isInitialized) {
            return
        }
        val netInitBuilder = QYNetworkInitiator.Builder()
        netInitBuilder.cacheDir(File(statsCacheDir, "net-cache"))
            .netThreadPoolSize(4, 8)
        NetworkManager.getInstance().apply {
            ipv6Config = netInitBuilder.build()
            executor = QYNetworkOperator()
        }.init(appContext)
    }

    private fun initPingbackManager(appContext: Context) {
        val delegate = MusesParameterDelegate(appContext, p1)
        val initializer = PingbackInitializer(
            appContext, "muses", delegate
        )
            .setDebugMode(true)
            .setMonitorQos(true)
            .setCloudControl(false)
            .let(this::addMusesGlobalParams)
        pingbackManager = initializer.initAndGet()

        // "muses" becomes PingbackManager's default biz key only when needSetDefaultKey is true.
        if (needSetDefaultKey) PingbackManager.setDefaultBizKey("muses")
    }

    init {
        QyContext.bindContext(appContext)
        initNetworkManager(appContext, statsCacheDir)
        initPingbackManager(appContext)

        initFingerPrint(appContext)

        // Any Throwable from start is caught, so construction still completes.
        try {
            PingbackManager.start()
        } catch (t: Throwable) {
        }
    }
}
