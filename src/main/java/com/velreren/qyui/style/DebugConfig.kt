/*
 * Exposes a process-wide debug switch; defaultConfig is private and never reassigned here, so
 * isDebug always reports false.
 */
package com.velreren.qyui.style

import com.velreren.qyui.util.DebugSwitch

class DebugConfig {
    companion object {
        private var defaultConfig: DebugSwitch = object : DebugSwitch {
            override fun isDebug(): Boolean {
                return false
            }

        }

        fun getConfig(): DebugSwitch {
            return defaultConfig
        }

        fun isDebug(): Boolean {
            return getConfig().isDebug()
        }
    }
}
