/*
 * Shows a permission-request dialog. Once its view exists, it reads a permission list and a
 * forward flag from its arguments, drops every permission whose "<name>_denied" flag is set in
 * PermissionStore, and asks for the rest through the Activity Result API. One remaining permission
 * goes through the single-permission contract and several go through the multiple one; each
 * callback reports the granted subset. If every permission was dropped and forwarding is on, it
 * hides its content and opens a settings screen chosen from Build.BOARD, then reports what
 * Util.getGrantedPermission finds on return. Every outcome ends in onResultCall, which calls the
 * setResult callback and dismisses the dialog.
 */
package com.iqiyi.acg.permission.dialog

import android.content.ComponentName
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.DialogFragment
import com.iqiyi.acg.permission.PermissionStore
import com.iqiyi.acg.permission.R
import com.iqiyi.acg.permission.Util
import com.iqiyi.acg.permission.databinding.PermissionDialogRequestBinding
import com.iqiyi.acg.permission.formatContent
import com.iqiyi.acg.permission.formatTitle
import java.util.Locale

class RequestDialogX : DialogFragment() {

    /**
     * Non-null accessor that throws if called before onCreateView or after onDestroyView, because
     * _binding is only set between those two calls.
     */
    private fun getMBinding() = _binding!!

    private fun getPackageName(): String {
        return context?.packageName ?: ""
    }

    /**
     * Generic target that every vendor branch falls back to: the system app-details page for this
     * package, with its result coming back through forwardToSettingsLauncher.
     */
    private fun gotoAppDetailSettingIntent() {
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        intent.data = Uri.fromParts("package", getPackageName(), null)
        forwardToSettingsLauncher.launch(intent)
    }

    /**
     * The catch handles a launch that throws, for example when the component is not installed, and
     * falls back to the app-details page.
     */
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
            gotoAppDetailSettingIntent()
        }
    }

    private fun gotoMeizuPermission() {
        try {
            val intent = Intent("com.meizu.safe.security.SHOW_APPSEC")
            intent.addCategory(Intent.CATEGORY_DEFAULT)
            intent.putExtra("packageName", getPackageName())
            forwardToSettingsLauncher.launch(intent)
        } catch (e: Exception) {
            e.printStackTrace()
            gotoAppDetailSettingIntent()
        }
    }

    /**
     * Tries two activity class names in turn under the same action and package extra, and opens
     * the app-details page only if both launches throw.
     */
    private fun gotoMiuiPermission() {
        val intent = Intent("miui.intent.action.APP_PERM_EDITOR")
        intent.putExtra("extra_pkgname", getPackageName())
        try {
            intent.setClassName(
                "com.miui.securitycenter",
                "com.miui.permcenter.permissions.PermissionsEditorActivity"
            )
            forwardToSettingsLauncher.launch(intent)
        } catch (e: Exception) {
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

    //专门针对华为等手机，跳转到对应的权限设置页面，否则则相应的跳转设置页面
    private fun gotoSetting() {
        // Hides the dialog content so only the settings screen is seen. The board name is
        // lowercased with a fixed locale so the match does not depend on the device language. Two
        // board names share one vendor route, two others share another, and an unmatched board
        // opens the app-details page.
        getMBinding()?.rootContainer?.visibility = View.GONE
        when (Build.BOARD.lowercase(Locale.CHINA)) {
            "huawei", "honor" -> {
                gotoHuaweiPermission()
            }
            "meizu" -> {
                gotoMeizuPermission()
            }
            "xiaomi" -> {
                gotoMiuiPermission()
            }
            "redmi" -> {
                gotoMiuiPermission()
            }
            else -> {
                gotoAppDetailSettingIntent()
            }
        }
    }

    /**
     * Builds a fresh instance instead of configuring this one; the list and flag travel in
     * arguments under "list" and "forward", which initData reads back.
     */
    fun newInstance(permissions: ArrayList<String>, isForward: Boolean = true): RequestDialogX {
        val arguments = Bundle()
        arguments.putStringArrayList("list", permissions)
        arguments.putBoolean("forward", isForward)
        val fragment = RequestDialogX()
        fragment.arguments = arguments
        return fragment
    }

    //传入的权限集合
    private var permissionList = mutableListOf<String>()

    //所有权限都不可申请时，是否跳转到设置页面
    private var isForward = true

    //权限支持回调
    private var requestResult: ((MutableList<String>) -> Unit)? = null

    /**
     * With no arguments the defaults stay in place: an empty list and forwarding on.
     */
    private fun initData() {
        arguments?.let {
            permissionList = it.getStringArrayList("list")?.toMutableList() ?: mutableListOf()
            isForward = it.getBoolean("forward", true)
        }
    }

    //当前需要申请的权限集合
    private var requestList = mutableListOf<String>()

    private fun launchPermission() {
        // request only calls this when requestList holds at least one entry, so index 0 exists.
        if (requestList.size == 1) {
            singleLauncher.launch(requestList[0])
        } else {
            multipleLauncher.launch(requestList.toTypedArray())
        }
    }

    /**
     * 申请权限返回的结果
     */
    private fun onResultCall(result: MutableList<String>) {
        requestResult?.invoke(result)
        // dismissAllowingStateLoss lets the dialog close even when the result arrives after the
        // host's state has been saved.
        dismissAllowingStateLoss()
    }

    private fun request() {
        // An empty input list is answered at once with an empty result, so no prompt or settings
        // screen appears.
        if (permissionList.isEmpty()) {
            onResultCall(mutableListOf())
            return
        }
        // A permission is skipped when the store holds "<permission>_denied" = true. For example,
        // input [CAMERA, RECORD_AUDIO] with only CAMERA flagged leaves [RECORD_AUDIO], which goes
        // to the single-permission launcher.
        requestList = permissionList.filter {
            !PermissionStore.getInstance().getFlag("${it}_denied", false)
        }.toMutableList()
        if (requestList.isEmpty()) {
            if (isForward) {
                gotoSetting()
            } else {
                onResultCall(requestList)
            }
            return
        }
        // The content is shown before launching, so the title and text describe requestList while
        // the system prompt is up.
        showMessage()
        launchPermission()
    }

    private fun showMessage() {
        getMBinding()?.let {
            it.rootContainer.visibility = View.VISIBLE
            it.titleRequestText.text = context?.formatTitle(requestList)
            it.contentRequestText.text = context?.formatContent(requestList)
        }
    }

    private var _binding: PermissionDialogRequestBinding? = null

    companion object {

        const val TAG = "RequestDialogX"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.RequestDialogTheme)
        // Not cancelable, so the dialog closes only through onResultCall.
        isCancelable = false
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = PermissionDialogRequestBinding.inflate(inflater, container, false)
        return getMBinding().root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onStart() {
        super.onStart()
        // Places the window at the top with a vertical margin of 2% of the height. Reassigning
        // attributes applies the changed margin.
        dialog?.window?.run {
            setGravity(Gravity.TOP)
            attributes?.verticalMargin = 0.02f
            attributes = attributes
        }
    }

    /**
     * The launchers are registered as property initializers, during construction, because the
     * Activity Result API requires registration before the fragment is created. Granted returns
     * requestList, which holds the one requested permission; denied returns an empty list.
     */
    private val singleLauncher = registerForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { isGranted: Boolean ->
        onResultCall(if (isGranted) requestList else mutableListOf())
    }
    /**
     * Keeps only the keys whose value is true, so {A=true, B=false} yields [A].
     */
    private var multipleLauncher = registerForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions()
    ) { result: Map<String, @JvmSuppressWildcards Boolean> ->
        onResultCall(result.filter { it.value }.keys.toMutableList())
    }
    /**
     * The settings result code is ignored; granted permissions are recomputed against the full
     * permissionList, not just requestList.
     */
    private val forwardToSettingsLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) {
        //回调权限
        onResultCall(Util.getGrantedPermission(context, permissionList))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initData must run before request so that the list and flag come from arguments.
        initData()
        request()
    }

    /**
     * The callback must be set before a result arrives; when it is null the dialog still
     * dismisses.
     */
    fun setResult(requestResult: ((MutableList<String>) -> Unit)?) {
        this.requestResult = requestResult
    }
}
