/*
 * Registers as the March component "acg_debug" and answers two actions through the overload that
 * carries an action. "init_lens" builds and starts the Lens tool, and "start_debug" compares the
 * caller's keyword with a fixed constant. On a match it checks whether a host answers within 100
 * ms; only then does it start Lens, open EnvironmentDebugActivity and deliver a SUCCESS result,
 * while every other keyword path delivers CANCEL. Both actions share the lensInitialized flag, so
 * Lens is built at most once per handler instance.
 */
package com.iqiyi.acg.comicdebug

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.iqiyi.acg.api.PluginSettings
import com.iqiyi.acg.comicdebug.ui.EnvironmentDebugActivity
import com.iqiyi.acg.march.March
import com.iqiyi.acg.march.bean.MarchRequest
import com.iqiyi.acg.march.bean.MarchResult
import com.iqiyi.acg.march.component.ComponentHandler
import com.iqiyi.acg.runtime.baseutils.rx.RxUtils
import com.velreren.lens.core.Lens
import com.velreren.lens.core.LensApi
import com.velreren.baselib.utils.ui.DensityUtils
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import java.net.InetAddress

/**
 * Debug component for ACG comic module
 * Handles debug functionality, Lens integration, and environment debugging
 */
class ComicDebugComponent : ComponentHandler {
    
    companion object {
        /**
         * handleDebugKeyword needs an exact, case-sensitive match with this constant; any other
         * input is answered with CANCEL.
         */
        private const val DEBUG_KEYWORD = "#bada1234#"
    }
    
    /**
     * Set before Lens is built so later calls from either action skip initialization; it is never
     * reset.
     */
    private var lensInitialized = false
    
    override fun getName(): String = "acg_debug"
    
    override fun getVersion(): Long = 1L
    
    /**
     * Always false, because this handler only works through the overload that carries an action.
     */
    override fun onCall(marchRequest: MarchRequest): Boolean {
        return false // This component only handles action-based calls
    }
    
    override fun onCall(marchRequest: MarchRequest, context: Context?, action: String?, params: Bundle?): Boolean {
        // Without a Context nothing can be started, so the request is declined.
        if (context == null) return false
        
        // Any non-null context returns true, even for unknown or null actions and for
        // "start_debug" without input_keyword, in which case no result is delivered.
        return when (action) {
            "init_lens" -> {
                // Initialize Lens tool
                initLens(context)
                true
            }
            "start_debug" -> {
                params?.getString("input_keyword")?.let { keyword ->
                    handleDebugKeyword(context, keyword, marchRequest.callerId)
                }
                true
            }
            else -> true
        }
    }
    
    /**
     * Delivers a MarchResult to callerId on every path: SUCCESS only when the keyword matches and
     * the host check returns true, and CANCEL otherwise, including when the check errors.
     */
    private fun handleDebugKeyword(context: Context, keyword: String, callerId: Long) {
        if (DEBUG_KEYWORD == keyword) {
            // Host lookup and reachability checks block, so the check runs inside
            // Observable.create and RxUtils.asyncTransformer decides its threads.
            Observable.create<Boolean> { emitter ->
                emitter.onNext(isWikiReachable())
                emitter.onComplete()
            }
                .compose(RxUtils.asyncTransformer())
                .subscribe(object : Observer<Boolean> {
                    override fun onSubscribe(d: Disposable) {}
                    
                    override fun onNext(reachable: Boolean) {
                        if (reachable) {
                            // Initialize Lens
                            initLens(context)
                            
                            // Navigate to environment debug activity
                            val intent = Intent(context, EnvironmentDebugActivity::class.java)
                            // The context may not be an Activity, and starting an activity from a
                            // non-Activity context needs NEW_TASK.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            context.startActivity(intent)
                            
                            // Return success result
                            val result = MarchResult(true, MarchResult.ResultType.SUCCESS)
                            March.deliverResult(callerId, result)
                        } else {
                            // Return failure result
                            val result = MarchResult(false, MarchResult.ResultType.CANCEL)
                            March.deliverResult(callerId, result)
                        }
                    }
                    
                    override fun onError(error: Throwable) {
                        // Return failure result
                        val result = MarchResult(false, MarchResult.ResultType.CANCEL)
                        March.deliverResult(callerId, result)
                    }
                    
                    override fun onComplete() {}
                })
        } else {
            // Return failure result
            val result = MarchResult(false, MarchResult.ResultType.CANCEL)
            March.deliverResult(callerId, result)
        }
    }
    
    /**
     * Resolves the host and checks it with a 100 ms timeout; any throwable, such as an unknown
     * host, is printed and treated as unreachable.
     */
    private fun isWikiReachable(): Boolean {
        return try {
            val inetAddress = InetAddress.getByName("wiki.internal.example")
            inetAddress.isReachable(100)
        } catch (th: Throwable) {
            th.printStackTrace()
            false
        }
    }
    
    private fun initLens(context: Context) {
        // Runs only on the first call and only below Android P; on P and later Lens is never
        // started and the flag stays false.
        if (!lensInitialized && android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.P) {
            lensInitialized = true
            
            // Mark Lens as not closed
            PluginSettings.getInstance(context).putBoolean("lens_close", false)
            
            // Build Lens configuration
            val builder = Lens.Builder(context.applicationContext)
            // The listener hands the LensApi to configureLens, which turns its debug mode off.
            builder.setListener { lensApi -> configureLens(lensApi) }
            
            // Set policy based on build type
            builder.setPolicy(if ("debug" == BuildConfig.BUILD_TYPE) 4 else 2)
            // Lens is built with its enabled flag set to false.
            builder.setEnabled(false)
            // Passes the pixel value dip2px returns for 200 on this device, so the number differs
            // with screen density.
            builder.setUpdateMode(DensityUtils.dip2px(context, 200.0f))
            builder.start()
        }
    }
    
    private fun configureLens(lensApi: LensApi) {
        lensApi.setDebug(false)
    }
}
