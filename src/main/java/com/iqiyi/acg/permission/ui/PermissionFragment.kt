/*
 * Handles permission requests for a framework fragment without UI, behind PermissionRequestHost.
 * setPermissions stores the list. request calls requestPermissions on API 23 and above, and
 * onRequestPermissionsResult answers with the granted subset, posted to the main looper.
 * forwardToSettings opens a settings screen chosen from Build.BOARD with startActivityForResult,
 * and onActivityResult calls the forward callback when that request code returns. Each path keeps
 * its own callback field, so a request and a forward can be pending at the same time.
 */
package com.iqiyi.acg.permission.ui

import android.annotation.TargetApi
import android.app.Fragment
import android.content.ComponentName
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import com.iqiyi.acg.permission.Util
import java.util.Locale

class PermissionFragment : Fragment(), PermissionRequestHost {

    companion object {
        const val TAG = "permissionFragment"
    }

    /**
     * Code 100 marks permission-dialog results and 101 marks the return from settings; any other
     * code is passed to the superclass.
     */
    private val PERMISSIONS_REQUEST_CODE = 100
    private val PERMISSIONS_FORWARD_CODE = 101
    private var forwardResult: ((MutableList<String>?) -> Unit)? = null
    private var requestResult: ((MutableList<String>?) -> Unit)? = null

    private var permissionList = mutableListOf<String>()

    private fun checkForwardPermission() {

        Util.hasAllPermission(activity, permissionList)
        // Hands permissionList to the forward callback once the settings screen returns.
        forwardResult?.invoke(permissionList)
    }

    /**
     * Generic fallback whose result arrives in onActivityResult under PERMISSIONS_FORWARD_CODE.
     */
    private fun gotoAppDetailSettingIntent() {
        val intent = Intent()
        intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
        intent.data = Uri.fromParts("package", activity?.packageName, null)
        startActivityForResult(intent, PERMISSIONS_FORWARD_CODE)
    }


    /**
     * A launch that throws falls back to the app-details page.
     */
    private fun gotoHuaweiPermission() {
        try {
            val intent = Intent()
            intent.component = ComponentName(
                "com.huawei.systemmanager",
                "com.huawei.permissionmanager.ui.MainActivity"
            )
            startActivityForResult(intent, PERMISSIONS_FORWARD_CODE)
        } catch (e: Exception) {
            e.printStackTrace()
            gotoAppDetailSettingIntent()
        }

    }

    private fun gotoMeizuPermission() {
        try {
            val intent = Intent("com.meizu.safe.security.SHOW_APPSEC")
            intent.addCategory(Intent.CATEGORY_DEFAULT)
            intent.putExtra("packageName", activity?.packageName)
            startActivityForResult(intent, PERMISSIONS_FORWARD_CODE)
        } catch (e: Exception) {
            e.printStackTrace()
            gotoAppDetailSettingIntent()
        }

    }

    /**
     * Tries two class names in turn before falling back to the app-details page.
     */
    private fun gotoMiuiPermission() {
        val intent = Intent("miui.intent.action.APP_PERM_EDITOR")
        intent.putExtra("extra_pkgname", activity?.packageName)
        try {
            intent.setClassName(
                "com.miui.securitycenter",
                "com.miui.permcenter.permissions.PermissionsEditorActivity"
            )
            startActivityForResult(intent, PERMISSIONS_FORWARD_CODE)
        } catch (e: Exception) {
            try {
                intent.setClassName(
                    "com.miui.securitycenter",
                    "com.miui.permcenter.permissions.AppPermissionsEditorActivity"
                )
                startActivityForResult(intent, PERMISSIONS_FORWARD_CODE)
            } catch (e: Exception) {
                gotoAppDetailSettingIntent()
            }
        }
    }

    //专门针对华为等手机，跳转到对应的权限设置页面，否则则相应的跳转设置页面
    private fun gotoSetting() {
        // With no attached activity nothing can be started, so the forward callback receives null.
        if (activity == null) {
            forwardResult?.invoke(null)
        } else {
            // The board name is lowercased with a fixed locale. Two board names share one vendor
            // route and two others share another; any other board opens the app-details page.
            when (Build.BOARD.lowercase(Locale.CHINA)) {
                "huawei" -> {
                    gotoHuaweiPermission()
                }
                "honor" -> {
                    gotoHuaweiPermission()
                }
                "xiaomi" -> {
                    gotoMiuiPermission()
                }
                "meizu" -> {
                    gotoMeizuPermission()
                }
                "redmi" -> {
                    gotoMiuiPermission()
                }
                else -> {
                    //跳转到应用设置界面
                    gotoAppDetailSettingIntent()
                }
            }
        }
    }

    override fun setPermissions(
        permissions: List<String>
    ) {
        // Keeps the caller's list itself when it is mutable, so later changes to it are seen by
        // request and forwardToSettings.
        permissionList = permissions as? MutableList<String> ?: permissions.toMutableList()
    }

    override fun forwardToSettings(result: ((List<String>?) -> Unit)?) {
        // The callback is stored before navigating so onActivityResult can find it when settings
        // returns.
        forwardResult = result
        gotoSetting()
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only the forward code is consumed here; other codes reach the superclass.
        if (requestCode == PERMISSIONS_FORWARD_CODE) {
            checkForwardPermission()
            return
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    @TargetApi(Build.VERSION_CODES.M)
    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<String>,
        grantResults: IntArray
    ) {
        if (requestCode == PERMISSIONS_REQUEST_CODE) {
            val list = mutableListOf<String>()
            // Pairs each permission with the grant result at the same index, so [A, B] with
            // [GRANTED, DENIED] gives [A].
            permissions.forEachIndexed { index, s ->
                if (grantResults[index] == PackageManager.PERMISSION_GRANTED) {
                    list.add(s)
                }
            }
            //返回回调
            Handler(Looper.getMainLooper()).post {
                requestResult?.invoke(list)
            }
            return
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun request(result: ((List<String>?) -> Unit)?) {
        requestResult = result
        //要申请权限为空，则直接回调null
        if (permissionList.size == 0) {
            // An empty list is answered with null rather than an empty list.
            result?.invoke(null)
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The outcome arrives in onRequestPermissionsResult under PERMISSIONS_REQUEST_CODE.
            requestPermissions(permissionList.toTypedArray(), PERMISSIONS_REQUEST_CODE)
        } else {
            // Below API 23 permissions are granted at install time, so the whole list is reported
            // as granted.
            result?.invoke(permissionList)
        }
    }
}
