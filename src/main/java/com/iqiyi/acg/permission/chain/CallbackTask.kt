/*
 * Reports the outcome to the optional callback: an empty remaining list counts as granted, and
 * otherwise the leftover permissions are reported as denied.
 */
package com.iqiyi.acg.permission.chain

import com.iqiyi.acg.permission.callback.PermissionCallback

/**
 * 用于回调权限成功和失败
 */
internal class CallbackTask(private val callback: PermissionCallback?) : PermissionTask {

    override fun execute(chain: PermissionTask.Chain) {
        if (chain.permissions().size == 0) {
            callback?.onGranted()
        } else {
            callback?.onDenied(chain.permissions())
        }
        // Advances the chain even when no callback is set.
        chain.onContinue()
    }
}
