package com.iqiyi.acg.permission.callback

/**
 * onGranted (all asked permissions granted; the name the Java implementers override) has an
 * empty default body, so Kotlin implementers only have to handle onDenied.
 */
interface PermissionCallback {
    fun onGranted(){}
    fun onDenied(permissions: List<String>)

}
