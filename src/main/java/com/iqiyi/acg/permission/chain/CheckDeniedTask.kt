/*
 * Lets the chain go on only when some remaining permission has a stored denied flag, and
 * interrupts otherwise. An empty list passes straight through.
 */
package com.iqiyi.acg.permission.chain

import com.iqiyi.acg.permission.PermissionStore

/**
 * 用于检查被拒绝的权限
 */
class CheckDeniedTask : PermissionTask {

    companion object {
        fun hasDeniedPermission(chain: PermissionTask.Chain) =
            chain.permissions().isNotEmpty() && chain.permissions().any {
                // Reads the key that SaveDeniedTask writes; an absent flag counts as not denied.
                PermissionStore.getInstance().getFlag("${it}${SaveDeniedTask.KEY_SUFFIX}", false)
            }
    }

    override fun execute(chain: PermissionTask.Chain) {
        if (chain.permissions().isEmpty()) {
            chain.onContinue()
        } else {
            if (hasDeniedPermission(chain)) {
                chain.onContinue()
            } else {
                chain.onInterrupt()
            }
        }
    }
}
