/*
 * Runs a library load as a state machine on one background thread. execute keeps calling the
 * current LoadState's doExecute, which does one LoadAction step and assigns the next state back to
 * the machine. The loop ends at COMPLETE or STOP. Callbacks live in a set guarded by the machine's
 * monitor, so adding, clearing and notifying never overlap.
 */
package com.iqiyi.muses.manager.libfile

import com.iqiyi.muses.utils.Logger
import java.util.concurrent.Executors

internal class LoadMachine(
    state: LoadState,
    val action: LoadAction,
    val callback: LibCallback? = null
) {

    interface LoadAction {
        /**
         * UNAVAILABLE maps true to UPGRADE_REQUIRED, false to UNCHECKED and null to FAILURE.
         */
        fun hasNewVersion(): Boolean?
        fun checkSum(): Boolean
        fun download(): Boolean
        fun initialize(): Boolean
        fun uploadLog()

        val loadData: LibLoadResult
    }

    private val executor = Executors.newSingleThreadExecutor()
    private val callbackSet = mutableSetOf<LibCallback>()

    var isRunning: Boolean = false
        private set

    @Volatile
    var state: LoadState = state
        set(value) {
            Logger.log("LoadMachine", "[${action.javaClass.simpleName}] $field -> $value")
            field = value
        }

    init {
        callback?.let {
            callbackSet.add(it)
        }
    }

    fun addCallback(callback: LibCallback?) {
        callback ?: return
        synchronized(this) {
            callbackSet.add(callback)
        }
    }

    fun clearCallback() {
        synchronized(this) {
            callbackSet.clear()
        }
    }

    fun execute() {
        executor.execute {
            isRunning = true
            while (state != LoadState.COMPLETE) {
                state.doExecute(this, action)
                // The loop stops at STOP rather than running STOP's step. A later execute then
                // starts from STOP, which moves to UNAVAILABLE and retries the load.
                if (state == LoadState.STOP) {
                    break
                }
            }
            isRunning = false
        }
    }

    val isSuccess: Boolean
        get() = state in arrayOf(
            LoadState.SUCCESS,
            LoadState.COMPLETE,
        )

    fun notifyCallback(
        state: LibState,
        data: LibLoadResult
    ) {
        synchronized(this) {
            callbackSet.forEach {
                it.onStateChanged(state, data)
            }
        }
    }
}
