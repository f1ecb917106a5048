/*
 * Defines each step of the library load: every state's doExecute runs its LoadAction work and then
 * sets the machine's next state. On the direct path, UNCHECKED goes to CACHED when the checksum
 * passes, then to SUCCESS, which notifies callbacks, then to COMPLETE. If the checksum fails, the
 * load goes through UNAVAILABLE and UPGRADE_REQUIRED, downloading new files before checking again.
 */
package com.iqiyi.muses.manager.libfile

internal enum class LoadState {
    UNCHECKED {
        override fun doExecute(machine: LoadMachine, action: LoadMachine.LoadAction) {
            machine.state = if (action.checkSum()) {
                CACHED
            } else {
                UNAVAILABLE
            }
        }
    },
    UNAVAILABLE {
        override fun doExecute(machine: LoadMachine, action: LoadMachine.LoadAction) {
            machine.state = when (action.hasNewVersion()) {
                true -> UPGRADE_REQUIRED
                // False returns to UNCHECKED to run the checksum again.
                false -> UNCHECKED
                null -> FAILURE
            }
        }
    },
    CACHED {
        override fun doExecute(machine: LoadMachine, action: LoadMachine.LoadAction) {
            machine.state = if (action.initialize()) {
                SUCCESS
            } else {
                FAILURE
            }
        }
    },
    UPGRADE_REQUIRED {
        override fun doExecute(machine: LoadMachine, action: LoadMachine.LoadAction) {
            machine.state = if (action.download()) {
                // After a successful download the state returns to UNCHECKED, so the new files
                // must pass the checksum before initialize runs.
                UNCHECKED
            } else {
                FAILURE
            }
        }
    },
    SUCCESS {
        override fun doExecute(machine: LoadMachine, action: LoadMachine.LoadAction) {
            machine.notifyCallback(LibState.SUCCESS, action.loadData)
            machine.state = COMPLETE
        }
    },
    FAILURE {
        override fun doExecute(machine: LoadMachine, action: LoadMachine.LoadAction) {
            // Callbacks are notified before uploadLog. The next state is STOP, which makes the
            // machine's loop end.
            machine.notifyCallback(LibState.FAILURE, action.loadData)
            action.uploadLog()
            machine.state = STOP
        }
    },
    STOP {
        override fun doExecute(machine: LoadMachine, action: LoadMachine.LoadAction) {
            // Only reached when execute is called again after a stop, restarting the load from
            // UNAVAILABLE.
            machine.state = UNAVAILABLE
        }
    },
    COMPLETE {
        override fun doExecute(machine: LoadMachine, action: LoadMachine.LoadAction) {
            machine.clearCallback()
        }
    }
    ;

    internal abstract fun doExecute(
        machine: LoadMachine,
        action: LoadMachine.LoadAction,
    )
}
