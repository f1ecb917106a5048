/*
 * Collects the permissions a screen wants and the host that asks for them, then hands everything
 * to PermissionRequestChain. Calls are chained: the request methods and addPermissions append to
 * permissions, and showDialog sets a flag. request must come last, since it starts the chain with
 * the list as built so far. Entries are not deduplicated, so calling one request method twice adds
 * its permission twice.
 */
package com.iqiyi.acg.permission

import android.Manifest
import android.app.Activity
import android.app.Fragment
import android.os.Build
import androidx.fragment.app.FragmentActivity
import com.iqiyi.acg.permission.callback.PermissionCallback
import com.iqiyi.acg.permission.chain.PermissionRequestChain

class PermissionRequest2 {
    /**
     * Keeps insertion order; the chain receives this builder and reads this same list.
     */
    val permissions: MutableList<String> = mutableListOf()

    var fragmentActivity: FragmentActivity? = null
        private set
    var activity: Activity? = null
        private set
    var supportFragment:  androidx.fragment.app.Fragment? = null
        private set
    var fragment:  Fragment? = null
        private set
    var showDialog = true
    var rationaleShown = false
        private set
    var permanentlyDenied = false
        private set


    /**
     * Each constructor sets exactly one host field. A FragmentActivity goes to fragmentActivity,
     * any other Activity or null goes to activity.
     */
    constructor(activity: Activity?) {
        if(activity is FragmentActivity) {
            fragmentActivity = activity
        } else
            this.activity = activity;
    }

    constructor(fragment:Fragment?){
        this.fragment = fragment
    }

    constructor(fragment: androidx.fragment.app.Fragment?){
        supportFragment = fragment
    }



    /**
     * On Android 13 and above adds both media permissions; below it adds WRITE_EXTERNAL_STORAGE
     * through requestStorage.
     */
    fun requestPicture(): PermissionRequest2{
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU){
            permissions.addAll(listOf(
                    Manifest.permission.READ_MEDIA_IMAGES,
                    Manifest.permission.READ_MEDIA_VIDEO))
        } else {
            requestStorage()
        }
        return this
    }
    fun requestStorage(): PermissionRequest2{
        // Adds nothing on Android 13 and above, matching Util, which treats storage as granted
        // there.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU){
            permissions.addAll(listOf(Manifest.permission.WRITE_EXTERNAL_STORAGE))
        }
        return this
    }

    fun requestAudio(): PermissionRequest2 {
        permissions.addAll(listOf(Manifest.permission.RECORD_AUDIO))
        return this
    }

    fun requestCamera(): PermissionRequest2{
        permissions.addAll(listOf(Manifest.permission.CAMERA))
        return this
    }

    /** The camera and, where it is still asked for, storage (the picker's camera screen). */
    fun cameraAndStorage(): PermissionRequest2 {
        requestCamera()
        requestStorage()
        return this
    }

    fun showDialog(show: Boolean): PermissionRequest2 {
        showDialog = show
        return this
    }

    fun addPermissions(list: List<String>?): PermissionRequest2 {
        list?.let {
            permissions.addAll(list)
        }
        return this
    }


    /**
     * showDialog is passed to the chain both through this builder and as a separate argument.
     */
    fun request(callback: PermissionCallback?) {
        PermissionRequestChain(this, callback,showDialog).start()
    }

}
