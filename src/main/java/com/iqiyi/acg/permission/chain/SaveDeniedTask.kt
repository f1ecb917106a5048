/*
 * Keeps per-permission denied flags keyed by the permission name plus _denied. A flag is set for
 * permissions still in the list and cleared for those dropped since this chain's origin snapshot.
 */
package com.iqiyi.acg.permission.chain

import com.iqiyi.acg.permission.PermissionStore

/**
 * 记录拒绝的权限，如果后续权限中发现，权限不在拒绝列表中，判定用户已同意该权限
 */
class SaveDeniedTask : PermissionTask {

    companion object {
        const val KEY_SUFFIX = "_denied"
    }

    private fun savePermissionState(chain: PermissionTask.Chain) {
        //将未通过的权限存储起来
        chain.permissions().forEach {
            saveDeniedPermission(it)
        }
        //将通过的权限移除
        chain.originList().filter {
            !chain.permissions().contains(it)
        }.forEach {
            removeDeniedPermission(it)
        }
    }

    override fun execute(chain: PermissionTask.Chain) {
        // Later tasks run before the flags are saved, so the list is read only after their execute
        // calls return.
        chain.onContinue()
        savePermissionState(chain)
    }

    fun removeDeniedPermission(permission: String) {
        // Empty names are skipped, so no bare suffix key is written.
        if (permission.isNotEmpty()) {
            PermissionStore.getInstance().setFlag("$permission$KEY_SUFFIX", false)
        }
    }

    fun saveDeniedPermission(permission: String) {
        if (permission.isNotEmpty()) {
            PermissionStore.getInstance().setFlag("$permission$KEY_SUFFIX", true)
        }
    }
}
