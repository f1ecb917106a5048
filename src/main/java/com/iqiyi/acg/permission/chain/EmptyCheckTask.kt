/*
 * Interrupts the chain when no permissions remain, and otherwise hands control to the next task.
 */
package com.iqiyi.acg.permission.chain

/**
 * 检查权限列表是否为空，为空则中断任务
 */
internal class EmptyCheckTask : PermissionTask {
    override fun execute(chain: PermissionTask.Chain) {
        if (chain.permissions().size == 0) {
            chain.onInterrupt()
        } else {
            chain.onContinue()
        }
    }
}
