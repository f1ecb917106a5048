package com.iqiyi.acg.permission.callback

/**
 * onAllGranted has an empty default body, so implementers only have to handle onDenied.
 */
interface PermissionCallback {
    fun onAllGranted(){}
    fun onDenied(permissions: List<String>)

}
