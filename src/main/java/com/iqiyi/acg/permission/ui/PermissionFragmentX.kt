/*
 * Hosts the Activity Result launchers that ask the system for runtime permissions and open a
 * permission settings screen. Callers first set the permission list, then call request or
 * forwardToSettings. Each of these stores its callback in a field that the matching launcher's
 * result handler invokes later. The size of the list picks the single contract, the multiple
 * contract or an immediate null reply. Settings open through a vendor screen chosen by board name,
 * with the app details page as the fallback.
 */
package com.iqiyi.acg.permission.ui

import android.content.ComponentName
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import com.iqiyi.acg.permission.Util
import java.util.Locale

class PermissionFragmentX: Fragment(), PermissionRequestHost {
    companion object {
        const val TAG = "permissionFragmentX"
    }

    /**
     * Callback stored by request; both permission launchers call it with their result, and each
     * new request replaces it.
     */
    private var requestResult: ((result: List<String>?) -> Unit)? = null
    /**
     * Runs when the settings screen returns and hands the whole requested list to the callback
     * stored by forwardToSettings.
     */
    private fun checkForwardPermission() {
        Util.hasAllPermission(context, permissionList)
        forwardResult?.invoke(permissionList)
    }

    /**
     * 单权限请求
     */
    private val singleLauncher = registerForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { result ->
        requestResult?.invoke(if (result) permissionList else null)
    }

    /**
     * 多权限请求
     */
    private var multipleLauncher: ActivityResultLauncher<Array<String>> = registerForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions()
    ) { result ->
        requestResult?.invoke(
            result.filter { it.value }.keys.toMutableList()
        )
    }

    /**
     * 前往设置页
     */
    private val forwardToSettingsLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) {
        checkForwardPermission()
    }

    private var forwardResult: ((result: List<String>?) -> Unit)? = null

    /**
     * setPermissions replaces this rather than merging into it; request reads its size to choose a
     * contract.
     */
    private var permissionList: MutableList<String> = mutableListOf()

    private fun forwardSetting() {
        // Lowercases with a fixed locale so that matching does not depend on the device language;
        // any other value opens the app details page.
        when (Build.BOARD.lowercase(Locale.CHINA)) {
            "huawei", "honor" -> gotoHuaweiPermission()
            "xiaomi", "redmi" -> gotoMiuiPermission()
            "meizu" -> gotoMeizuPermission()
            else -> gotoAppDetailSettingIntent()
        }
    }

    private val packageName: String
        get() = context?.packageName ?: ""

    private fun gotoAppDetailSettingIntent() {
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        intent.data = Uri.fromParts("package", packageName, null)
        forwardToSettingsLauncher.launch(intent)
    }

    private fun gotoHuaweiPermission() {
        try {
            val intent = Intent()

            intent.component = ComponentName(
                "com.huawei.systemmanager",
                "com.huawei.permissionmanager.ui.MainActivity"
            )
            forwardToSettingsLauncher.launch(intent)
        } catch (e: Exception) {
            e.printStackTrace()
            // launch throws when no activity resolves the vendor component, so the generic details
            // page is opened instead.
            gotoAppDetailSettingIntent()
        }
    }

    private fun gotoMeizuPermission() {
        try {
            val intent = Intent("com.meizu.safe.security.SHOW_APPSEC")
            intent.addCategory(Intent.CATEGORY_DEFAULT)
            intent.putExtra("packageName", packageName)
            forwardToSettingsLauncher.launch(intent)
        } catch (e: Exception) {
            e.printStackTrace()
            gotoAppDetailSettingIntent()
        }
    }

    private fun gotoMiuiPermission() {
        val intent = Intent("miui.intent.action.APP_PERM_EDITOR")
        intent.putExtra("extra_pkgname", packageName)
        try {
            intent.setClassName(
                "com.miui.securitycenter",
                "com.miui.permcenter.permissions.PermissionsEditorActivity"
            )
            forwardToSettingsLauncher.launch(intent)
        } catch (e: Exception) {
            // Reuses the same intent and package extra and changes only the target class, then
            // falls back to the app details page.
            try {
                intent.setClassName(
                    "com.miui.securitycenter",
                    "com.miui.permcenter.permissions.AppPermissionsEditorActivity"
                )
                forwardToSettingsLauncher.launch(intent)
            } catch (e: Exception) {
                gotoAppDetailSettingIntent()
            }
        }
    }

    override fun forwardToSettings(requestResult: ((result: List<String>?) -> Unit)?) {
        this.forwardResult = requestResult
        forwardSetting()
    }

    override fun request(requestResult: ((result: List<String>?) -> Unit)?) {
        this.requestResult = requestResult
        // For example, [CAMERA] uses the single contract and gets back [CAMERA] or null. [CAMERA,
        // RECORD_AUDIO] with only camera granted gets back [CAMERA]. An empty list gets null at
        // once, with no system prompt.
        when(permissionList.size) {
            0 -> requestResult?.invoke(null)
            1 -> singleLauncher.launch(permissionList[0])
            else -> multipleLauncher.launch(permissionList.toTypedArray())
        }
    }

    override fun setPermissions(permissions: List<String>) {
        // Keeps the caller's instance when the cast succeeds and copies the list otherwise.
        this.permissionList = permissions as? MutableList<String> ?: permissions.toMutableList()
    }
}
