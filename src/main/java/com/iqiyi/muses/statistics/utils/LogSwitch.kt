/*
 * Holds the flag gating debug logging; it starts as true.
 */
package com.iqiyi.muses.statistics.utils

internal object LogSwitch {
    private var enabled: Boolean = true

    public fun isEnabled() = enabled
}
