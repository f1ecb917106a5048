/*
 * Tasks receive a chain, may shrink its permissions list, and advance it through onContinue or
 * onInterrupt.
 */
package com.iqiyi.acg.permission.chain

interface PermissionTask {
    interface Chain {
        fun onContinue()
        fun onInterrupt()
        fun originList(): ArrayList<String>
        fun permissions(): MutableList<String>
    }

    fun execute(chain: Chain)
}
