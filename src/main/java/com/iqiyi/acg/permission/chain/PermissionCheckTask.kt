/*
 * Filters out permissions already held, then interrupts the chain if none remain and continues
 * otherwise.
 */
package com.iqiyi.acg.permission.chain

import android.content.Context
import com.iqiyi.acg.permission.Util

/**
 * 过滤掉已经通过的权限，不再继续请求这些权限
 */
internal class PermissionCheckTask(private val context: Context?) : PermissionTask {
    override fun execute(chain: PermissionTask.Chain) {
        // The return value is unused; emptiness is read from the list afterwards.
        Util.hasAllPermission(context, chain.permissions())
        //全部权限已通过，则中断任务
        if (chain.permissions().isEmpty()) {
            chain.onInterrupt()
        } else {
            chain.onContinue()
        }
    }
}
