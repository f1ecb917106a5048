package com.iqiyi.acg.permission.ui

/**
 * The fragment that asks the system for the chain's permissions and opens the settings screen:
 * the chain sets the permissions, then requests them or forwards to settings, and hears the
 * granted list (null when there was nothing to ask).
 */
interface PermissionRequestHost {
    fun setPermissions(permissions: List<String>)

    fun request(result: ((List<String>?) -> Unit)?)

    fun forwardToSettings(result: ((List<String>?) -> Unit)?)
}
