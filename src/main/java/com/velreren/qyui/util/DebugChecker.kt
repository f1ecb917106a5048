/*
 * Lets an implementation report, on demand, whether debugging is on.
 */
package com.velreren.qyui.util

interface DebugChecker {
    /**
     * @return true开启调试，false关闭调试
     */
    fun isDebug(): Boolean
}
