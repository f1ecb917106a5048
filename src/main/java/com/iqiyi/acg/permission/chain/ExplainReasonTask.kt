/*
 * Shows an explanation dialog for the remaining permissions before the chain proceeds, or runs a
 * supplied custom task in its place.
 */
package com.iqiyi.acg.permission.chain

import android.content.Context
import androidx.fragment.app.FragmentManager
import com.iqiyi.acg.permission.PermissionStore
import com.iqiyi.acg.permission.dialog.PermissionDialogX
import com.iqiyi.acg.permission.formatContent
import com.iqiyi.acg.permission.formatTitle

internal class ExplainReasonTask(
    private val context: Context?,
    private val fragmentManager: FragmentManager?,
    private val showOnce: Boolean,
    private val customTask: PermissionTask?
) : PermissionTask {

    /**
     * Returns the stored flag for this permission, which is true if never set, and clears it, so
     * the first call reports true and later calls report false.
     */
    private fun checkDialogEnable(permission: String) =
        PermissionStore.getInstance().getFlag(permission, true).apply {
            if (this) {
                PermissionStore.getInstance().setFlag(permission, false)
            }
        }

    private fun innerDialog(chain: PermissionTask.Chain) {
        // Without a fragment manager the chain is interrupted instead.
        fragmentManager?.run {
            if (findFragmentByTag("permissionDialogX") !is PermissionDialogX) {
                PermissionDialogX.newInstance(
                    context?.run { formatTitle(chain.permissions()) },
                    context?.run { formatContent(chain.permissions()) }
                ).apply {
                    addOnDismissListener { chain.onContinue() }
                    // The chain advances only when the dialog is dismissed.
                    show(this@run, "permissionDialogX")
                }
            }
        } ?: chain.onInterrupt()
    }

    override fun execute(chain: PermissionTask.Chain) {
        if (chain.permissions().isEmpty()) {
            chain.onContinue()
        } else {
            // any stops at the first permission already explained, so later permissions keep their
            // flags. For example, with [A, B] where A was shown before, B's flag is not consumed
            // and no dialog appears.
            if (showOnce && chain.permissions().any { !checkDialogEnable(it) }) {
                chain.onContinue()
            } else {
                // execute returns Unit, so innerDialog runs only when customTask is null.
                customTask?.execute(chain) ?: innerDialog(chain)
            }
        }
    }
}
