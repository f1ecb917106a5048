package com.velreren.qyui.config

import java.util.concurrent.ConcurrentHashMap

/**
 * Boolean switches by group and key, as the host hands them in; a switch never set reads as the
 * default the caller gives.
 */
class ConfigSwitch private constructor() {

    private val switches = ConcurrentHashMap<String, Boolean>()

    fun getBoolean(group: String, key: String, defaultValue: Boolean): Boolean {
        return switches["$group/$key"] ?: defaultValue
    }

    fun putBoolean(group: String, key: String, value: Boolean) {
        switches["$group/$key"] = value
    }

    companion object {
        private val INSTANCE = ConfigSwitch()

        @JvmStatic
        fun getInstance(): ConfigSwitch = INSTANCE
    }
}
