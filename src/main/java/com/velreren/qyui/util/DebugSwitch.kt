package com.velreren.qyui.util

/**
 * Same shape as DebugChecker: implementations supply the debug flag on demand.
 */
interface DebugSwitch {
    /**
     * @return true开启调试，false关闭调试
     */
    fun isDebug(): Boolean
}
