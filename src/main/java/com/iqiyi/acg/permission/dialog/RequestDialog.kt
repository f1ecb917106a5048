/*
 * Asks for a set of runtime permissions from inside a top-aligned, non-cancelable dialog and
 * reports back which ones ended up granted. Arguments are read in onViewCreated, and the request
 * starts in onActivityCreated. Permissions flagged denied in PermissionStore are dropped, and the
 * rest are explained on screen and requested from the system. If none remain, the dialog may send
 * the user to a settings screen instead. Every path ends in onResultCall, which invokes the
 * callback from setResult and dismisses the dialog.
 */
package com.iqiyi.acg.permission.dialog

import android.annotation.TargetApi
import android.app.DialogFragment
import android.content.ComponentName
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.iqiyi.acg.permission.PermissionStore
import com.iqiyi.acg.permission.R
import com.iqiyi.acg.permission.Util
import com.iqiyi.acg.permission.databinding.PermissionDialogRequestBinding
import com.iqiyi.acg.permission.formatContent
import com.iqiyi.acg.permission.formatTitle
import java.util.Locale

class RequestDialog : DialogFragment() {
    companion object {
        const val TAG = "RequestDialog"
    }

    private var _bingding: PermissionDialogRequestBinding? = null

    private val binding: PermissionDialogRequestBinding
        get() = _bingding!!

    private var requestResult: ((List<String>) -> Unit)? = null

    /**
     * These request codes route results: 100 goes to onRequestPermissionsResult, and 101 goes to
     * onActivityResult after returning from settings.
     */
    private val PERMISSIONS_REQUEST_CODE = 100
    private val PERMISSIONS_FORWARD_CODE = 101

    private var permissionList = mutableListOf<String>()
    private var requestList = mutableListOf<String>()
    /**
     * Defaults to true, matching the default used when reading the "forward" argument.
     */
    private var isForward = true

    /**
     * Called on an existing instance but returns a fresh one, and only the returned dialog carries
     * the arguments.
     */
    fun newInstance(
        permissions: ArrayList<String>,
        isForward: Boolean = true
    ): RequestDialog {
        val b = Bundle()
        b.putStringArrayList("list", permissions)
        b.putBoolean("forward", isForward)
        val dialog = RequestDialog()
        dialog.arguments = b
        return dialog
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.RequestDialogTheme)
        isCancelable = false
    }

    override fun onStart() {
        super.onStart()
        val window = dialog?.window
        window?.run {
            setGravity(Gravity.TOP)
            val lp = this.attributes
            // Offsets the dialog from the top edge by 2% of the screen height.
            lp?.verticalMargin = 0.02F
            attributes = lp
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _bingding = PermissionDialogRequestBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initData()
    }

    /**
     * Runs after onViewCreated, so initData has already filled permissionList and isForward by the
     * time request() reads them.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        request()
    }

    override fun onDestroyView() {
        _bingding = null
        super.onDestroyView()
    }

    private fun initData() {
        arguments?.run {
            permissionList = getStringArrayList("list")?.toMutableList() ?: mutableListOf()
            isForward = getBoolean("forward", true)
        }
    }

    private fun launchPermission() {
        // Below API 23 permissions are granted at install, so every entry in requestList is
        // reported as granted without asking.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(requestList.toTypedArray(), PERMISSIONS_REQUEST_CODE)
        } else {
            onResultCall(requestList)
        }
    }

    private fun request() {
        when {
            // An empty input ends right away with an empty result.
            permissionList.isEmpty() -> {
                onResultCall(permissionList)
            }
            permissionList.isNotEmpty() -> {
                // skip permissions already stored as denied
                val list = permissionList.filter {
                    !PermissionStore.getInstance().getFlag("${it}_denied", false)
                }
                requestList = list.toMutableList()
                // Example: for input [A, B] with only B flagged denied, the dialog asks for [A].
                // If both are flagged, requestList is empty, and the user goes to settings when
                // isForward is true; otherwise the empty list is reported.
                when {
                    requestList.isEmpty() -> {
                        if (isForward) {
                            gotoSetting()
                        } else {
                            onResultCall(requestList)
                        }
                    }
                    requestList.isNotEmpty() -> {
                        showMessage()
                        launchPermission()
                    }
                }
            }

        }
    }

    private fun onResultCall(list: List<String>) {
        requestResult?.invoke(list)
        dismissAllowingStateLoss()
    }

    @TargetApi(Build.VERSION_CODES.M)
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        if (requestCode != PERMISSIONS_REQUEST_CODE) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults)
            return
        }
        // Leaves only granted entries in requestList, matching permissions to grantResults by
        // index, e.g. asked [A, B] with B refused gives [A].
        permissions.forEachIndexed { index, s ->
            if (grantResults[index] != PackageManager.PERMISSION_GRANTED) {
                requestList.remove(s)
            }
        }
        // The result and dismissal run in a later main-thread message rather than inside the
        // system callback.
        Handler(Looper.getMainLooper()).post {
            onResultCall(requestList)
        }
    }

    private fun gotoSetting() {
        // Hides the explanation so that only the settings screen is in front of the user.
        binding.rootContainer.visibility = View.GONE
        val activity = activity
        // Without an attached activity, no screen is opened and the empty requestList is reported
        // at once. Otherwise the lowercased board name picks a vendor permission screen, and
        // unmatched boards use the standard app details page.
        activity?.let {
            when (Build.BOARD.lowercase(Locale.CHINA)) {
                "xiaomi" -> gotoMiuiPermission()// 小米
                "meizu" -> gotoMeizuPermission() //  魅族
                "huawei" -> gotoHuaweiPermission()// 华为
                "honor" -> gotoHuaweiPermission()// 华为
                "redmi" -> gotoMiuiPermission() //红米
                else -> gotoAppDetailSettingIntent()
            }
        } ?: onResultCall(requestList)
    }

    /**
     * 华为的权限管理页面
     */
    private fun gotoHuaweiPermission() {
        try {
            val intent = Intent()
            intent.component = ComponentName(
                "com.huawei.systemmanager",
                "com.huawei.permissionmanager.ui.MainActivity"
            )
            // A missing component makes startActivityForResult throw, which sends the user to the
            // standard app details page instead.
            startActivityForResult(intent, PERMISSIONS_FORWARD_CODE)
        } catch (e: Exception) {
            e.printStackTrace()
            gotoAppDetailSettingIntent()
        }
    }

    /**
     * 魅族的权限页面
     */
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
     * 小米的权限管理页面
     */
    private fun gotoMiuiPermission() {
        // Tries two editor activities in turn before falling back to app details.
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

    private fun gotoAppDetailSettingIntent() {
        val intent = Intent().apply {
            action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
            // Opens this package's own entry in system app settings.
            data = Uri.fromParts("package", activity?.packageName, null)
        }
        startActivityForResult(intent, PERMISSIONS_FORWARD_CODE)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == PERMISSIONS_FORWARD_CODE) {
            // resultCode is ignored, and grants are recomputed over the whole permissionList,
            // since the user may have changed any of them in settings.
            onResultCall(Util.getGrantedPermission(activity, permissionList))
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    private fun showMessage() {
        binding.rootContainer.visibility = View.VISIBLE
        // Title and content are built from requestList, so only the permissions about to be
        // requested are described.
        binding.titleRequestText.text = activity?.formatTitle(requestList)
        binding.contentRequestText.text = activity?.formatContent(requestList)
    }

    /**
     * Must be set before onActivityCreated runs request(), since an empty list finishes there
     * immediately; otherwise the result is dropped.
     */
    fun setResult(result: ((List<String>) -> Unit)?) {
        requestResult = result
    }

}
