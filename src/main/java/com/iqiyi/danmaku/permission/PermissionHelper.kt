/*
 * Wraps permission handling: one call builds a PermissionRequest2 bound to a FragmentActivity, and
 * the other asks ContextCompat whether a single permission is currently granted.
 */
package com.iqiyi.danmaku.permission

import android.content.Context
import android.content.pm.PackageManager

import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import com.iqiyi.acg.permission.PermissionRequest2

object PermissionHelper {
    fun createRequester(activity: FragmentActivity): PermissionRequest2 {
        return PermissionRequest2(activity)
    }

    fun hasPermission(context: Context, permission: String): Boolean {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED
    }
}
