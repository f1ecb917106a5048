/*
 * Defines the machine's states, where each doExecute calls at most one LoadAction step and sets
 * the next state. A valid checksum leads through CACHED and SUCCESS to COMPLETE. A bad checksum
 * leads to UNAVAILABLE, which asks about a new version; UPGRADE_REQUIRED downloads it and goes
 * back to UNCHECKED. Failed steps lead through FAILURE to STOP.
 */
package com.iqiyi.muses.corefile

import com.iqiyi.muses.corefile.LoadMachine.LoadAction

enum class LoadState {
    UNCHECKED {
        override fun doExecute(machine: LoadMachine, action: LoadAction) {
            if (action.checkSum()) {
                machine.state = CACHED
            } else {
                machine.state = UNAVAILABLE
            }
        }
    },
    UNAVAILABLE {
        override fun doExecute(machine: LoadMachine, action: LoadAction) {
            val hasNewVersion = action.hasNewVersion()
            if (hasNewVersion == true) {
                machine.state = UPGRADE_REQUIRED
            } else if (hasNewVersion == false) {
                // No new version means the checksum is verified again.
                machine.state = UNCHECKED
            } else {
                // A null answer means the version check failed.
                machine.state = FAILURE
            }
        }
    },
    CACHED {
        override fun doExecute(machine: LoadMachine, action: LoadAction) {
            if (action.initialize()) {
                machine.state = SUCCESS
            } else {
                machine.state = FAILURE
            }
        }
    },
    UPGRADE_REQUIRED {
        override fun doExecute(machine: LoadMachine, action: LoadAction) {
            if (action.download()) {
                machine.state = UNCHECKED
            } else {
                machine.state = FAILURE
            }
        }
    },
    SUCCESS {
        override fun doExecute(machine: LoadMachine, action: LoadAction) {
            machine.state = COMPLETE
        }
    },
    FAILURE {
        override fun doExecute(machine: LoadMachine, action: LoadAction) {
            machine.state = STOP
        }
    },
    /**
     * The loop breaks on STOP, so this runs only when a later execute starts here. That retry
     * begins at the version check, not the checksum.
     */
    STOP {
        override fun doExecute(machine: LoadMachine, action: LoadAction) {
            machine.state = UNAVAILABLE
        }
    },
    /**
     * The loop exits before calling this.
     */
    COMPLETE {
        override fun doExecute(machine: LoadMachine, action: LoadAction) {
        }
    };

    internal abstract fun doExecute(machine: LoadMachine, action: LoadAction)
}
