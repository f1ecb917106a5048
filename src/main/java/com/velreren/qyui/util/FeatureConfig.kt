/*
 * Contract for a feature switch: enabled flag, pattern match, ratio, readiness.
 */
package com.velreren.qyui.util

interface FeatureConfig {
    fun isEnabled(): Boolean

    fun isMatch(ver: String, pattern: String, ignoreCase: Boolean): Boolean

    fun getRatio(): Float

    fun isReady(): Boolean
}
