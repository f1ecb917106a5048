/*
 * Provides the entry points for building permission requests, plus synchronous checks for whether
 * permissions are already granted. Each with overload wraps its host in a PermissionRequest2
 * builder. The has* checks use the Android 13 media permissions on TIRAMISU and above and fall
 * back to READ_EXTERNAL_STORAGE below it. All of them end in Util and return false for a null
 * context.
 */
package com.iqiyi.acg.permission

import android.Manifest
import android.app.Activity
import android.content.Context
import android.os.Build
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import kotlin.jvm.JvmStatic

object AcgPermission {

    @JvmStatic
    fun with(activity: Activity?): PermissionRequest2 {
        return PermissionRequest2(activity)
    }

    @JvmStatic
    fun with(activity: FragmentActivity?): PermissionRequest2 {
        return PermissionRequest2(activity)
    }

    @JvmStatic
    fun with(fragment: Fragment?): PermissionRequest2 {
        return PermissionRequest2(fragment)
    }

    @JvmStatic
    fun with(fragment: android.app.Fragment?): PermissionRequest2 {
        return PermissionRequest2(fragment)
    }


    @JvmStatic
    fun hasReadAudioPermission(context: Context?): Boolean {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU){
            return hasPermission(context,Manifest.permission.READ_MEDIA_AUDIO)
        } else {
            return  hasReadPermission(context)
        }
    }
    @JvmStatic
    fun hasReadVideoPermission(context: Context?): Boolean {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU){
            return hasPermission(context,Manifest.permission.READ_MEDIA_VIDEO)
        } else {
            return  hasReadPermission(context)
        }
    }
    @JvmStatic
    fun hasReadImagePermission(context: Context?): Boolean {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU){
            return hasPermission(context,Manifest.permission.READ_MEDIA_IMAGES)
        } else {
            return  hasReadPermission(context)
        }
    }

    @JvmStatic
    fun hasPicturePermission(context: Context?): Boolean {
        // On Android 13 and above both READ_MEDIA_IMAGES and READ_MEDIA_VIDEO are required; below
        // it, read storage alone is enough.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU){
            return hasAllPermissions(context,mutableListOf(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO))
        } else {
            return hasReadPermission(context)
        }
    }


    @JvmStatic
    fun hasAllPermissions(context: Context?, permissions: MutableList<String>?): Boolean {
        return context?.run { return Util.hasAllPermission(context, permissions)?.isEmpty() ?: false } ?: return false
    }

    @JvmStatic
    fun hasPermission(context: Context?, permission: String?): Boolean {
        // The return inside run exits the function directly, so the elvis branch only ever handles
        // a null context.
        return context?.run { return Util.hasPermission(context, permission) } ?: return false
    }

    @JvmStatic
    fun hasCameraPermission(context: Context?): Boolean {
        return hasPermission(context, Manifest.permission.CAMERA)
    }

    @JvmStatic
    fun hasAudioPermission(context: Context?): Boolean {
        return hasPermission(context, Manifest.permission.RECORD_AUDIO)
    }


    @JvmStatic
    fun hasReadPermission(context: Context?): Boolean {
        return hasPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE)
    }

    @JvmStatic
    fun hasWritePermission(context: Context?): Boolean {
        return hasPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
    }

    @JvmStatic
    fun hasStoragePermission(context: Context?): Boolean {
        return hasWritePermission(context)
    }


}
