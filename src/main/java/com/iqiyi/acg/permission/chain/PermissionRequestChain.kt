/*
 * Builds an ordered list of permission tasks from one PermissionRequest2 and starts it. The
 * constructor dedupes the requested names and fills chainTasks. A dialog task goes before the
 * check step when permanentlyDenied is set, and after the new-request step when rationaleShown is
 * set. start() hands the names, index 0, the task list and a headless host fragment to RealChain.
 * Support-library hosts are tried first when resolving fragment managers and the holder.
 */
package com.iqiyi.acg.permission.chain

import android.app.FragmentManager
import android.content.Context
import com.iqiyi.acg.permission.PermissionRequest2
import com.iqiyi.acg.permission.callback.PermissionCallback
import com.iqiyi.acg.permission.ui.PermissionFragment
import com.iqiyi.acg.permission.ui.PermissionFragmentX
import com.iqiyi.acg.permission.ui.PermissionRequestHost

internal class PermissionRequestChain(
    private var permissionBuilder: PermissionRequest2,
    callback: PermissionCallback?,
    private var forwardEnabled: Boolean
) {

    /**
     * Requested names with duplicates dropped and first-occurrence order kept, e.g. [CAMERA,
     * CAMERA, AUDIO] becomes [CAMERA, AUDIO].
     */
    private val permissionNames = mutableListOf<String>()

    /**
     * Tasks are kept in the order they are added below, and start() passes this list unchanged
     * with a starting index of 0.
     */
    private val chainTasks = mutableListOf<PermissionTask>()

    init {
        permissionNames.addAll(permissionBuilder.permissions.distinct())
        //开启链式调用
        chainTasks.add(EmptyCheckTask())
        if (permissionBuilder.permanentlyDenied) {
            chainTasks.add(permissionFragmentTask())
        }
        chainTasks.add(PermissionCheckTask(getContext()))
        chainTasks.add(
            NewRequestTask(
                forwardEnabled,
                findSupportFragmentManager(),
                findFragmentManager()
            )
        )

        if (permissionBuilder.rationaleShown) {
            chainTasks.add(permissionFragmentTask())
        }
        chainTasks.add(SaveDeniedTask())
        chainTasks.add(CallbackTask(callback))
    }

    private fun getContext(): Context? {
        // Falls through the activity host, the platform activity, the support fragment's context
        // and the platform fragment's activity, and is null only when all four are absent.
        return permissionBuilder.fragmentActivity
            ?: permissionBuilder.activity
            ?: permissionBuilder.supportFragment?.context
            ?: permissionBuilder.fragment?.activity
    }

    private fun permissionFragmentTask(): PermissionDialogTask {
        return PermissionDialogTask(
            getContext(),
            findSupportFragmentManager(),
            findFragmentManager()
        )
    }

    private fun findFragmentManager(): FragmentManager? {
        return permissionBuilder.activity?.fragmentManager
            ?: permissionBuilder.fragment?.childFragmentManager
    }

    private fun findSupportFragmentManager(): androidx.fragment.app.FragmentManager? {
        return permissionBuilder.fragmentActivity?.supportFragmentManager
            ?: permissionBuilder.supportFragment?.childFragmentManager
    }

    private fun getPermissionFragment(): PermissionFragment? {
        val fm = findFragmentManager() ?: return null
        // Reuses a fragment already added under this tag, so repeated chains on one host share one
        // holder.
        var fragment = fm.findFragmentByTag("permissionFragment")
        if (fragment == null) {
            fragment = PermissionFragment()
            fm.beginTransaction()
                .add(fragment, "permissionFragment")
                .commitAllowingStateLoss()
            // commitAllowingStateLoss is asynchronous, so executing pending transactions attaches
            // the new fragment before it is returned.
            fm.executePendingTransactions()
        }
        // Returns null if the tag is held by a fragment of another type.
        return fragment as? PermissionFragment
    }

    private fun getPermissionFragmentX(): PermissionFragmentX? {
        val fm = findSupportFragmentManager() ?: return null
        var fragment = fm.findFragmentByTag("permissionFragmentX")
        if (fragment == null) {
            fragment = PermissionFragmentX()
            fm.beginTransaction()
                .add(fragment, "permissionFragmentX")
                .commitNowAllowingStateLoss()
        }
        return fragment as? PermissionFragmentX
    }

    /**
     * Prefers the support-library holder and falls back to the platform one only when no support
     * fragment manager is found.
     */
    private fun getPermissionHolder(): PermissionRequestHost? = getPermissionFragmentX()
        ?: getPermissionFragment()

    fun start() {
        val realChain = RealChain(
            permissionNames, 0,
            chainTasks,
            getPermissionHolder()
        )
        realChain.onContinue()
    }

}
