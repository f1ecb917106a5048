/*
 * Runs a load sequence on one background thread, where the current LoadState advances itself and
 * calls LoadAction for each real step. The loop ends when the state reaches COMPLETE or STOP.
 * Every registered callback then gets SUCCESS or FAILURE together with action.getLoadData(), and
 * the callbacks are dropped. The callback set is guarded by the machine's own monitor, and
 * isRunning is mirrored into the action.
 */
package com.iqiyi.muses.corefile

import com.iqiyi.muses.utils.Logger
import java.util.concurrent.Executors

class LoadMachine(
    state: LoadState,
    private val action: LoadAction,
    callback: LoadCallback? = null
) {
    interface LoadAction {
        // executed in UNCHECKED state
        fun checkSum(): Boolean

        // executed in UNAVAILABLE state
        // returns true if new version, false if not, null if the check failed
        fun hasNewVersion(): Boolean?

        // executed in CACHED state
        fun initialize(): Boolean

        // executed in UPGRADE_REQUIRED state
        fun download(): Boolean

        fun getLoadData(): LoadResult

        fun setRunning(isRunning: Boolean)
    }

    /**
     * Every transition is logged with the action's class name.
     */
    var state: LoadState = state
        set(value) {
            Logger.log("LoadMachine-CoreFile", "[${action::class.java.simpleName}] $field -> $value")
            field = value
        }

    /**
     * A single thread runs queued execute calls one after another, never side by side. Each run
     * starts from the state the previous run left.
     */
    private val executor = Executors.newSingleThreadExecutor()

    private val callbackSet: MutableSet<LoadCallback> = mutableSetOf<LoadCallback>()

    private fun clearCallback() {
        synchronized(this) {
            callbackSet.clear()
        }
    }

    /**
     * Callbacks run on the executor thread while the machine's lock is held.
     */
    private fun notifyCallback(libState: LibState, result: LoadResult) {
        synchronized(this) {
            callbackSet.forEach {
                it.onStateChanged(libState, result)
            }
        }
    }

    var isRunning: Boolean = false
        /**
         * The action is told before the field changes.
         */
        private set(value) {
            action.setRunning(value)
            field = value
        }

    fun addCallback(callback: LoadCallback?) {
        if (callback != null) {
            synchronized(this) {
                callbackSet.add(callback)
            }
        }
    }

    fun execute() {
        executor.execute {
            isRunning = true
            // A run that starts in COMPLETE skips the loop and reports SUCCESS at once. A run that
            // starts in STOP first moves to UNAVAILABLE.
            while (state !== LoadState.COMPLETE) {
                state.doExecute(this, action)
                if (state === LoadState.STOP) {
                    break
                }
            }
            when (state) {
                LoadState.COMPLETE -> notifyCallback(LibState.SUCCESS, action.getLoadData())
                LoadState.STOP -> notifyCallback(LibState.FAILURE, action.getLoadData())
                else -> {
                }
            }
            // Clearing here means callbacks added for one run are not called by later runs.
            clearCallback()
            isRunning = false
        }
    }

    /**
     * A callback passed to the constructor is registered the same way as one passed to
     * addCallback.
     */
    init {
        if (callback != null) {
            callbackSet.add(callback)
        }
    }
}
