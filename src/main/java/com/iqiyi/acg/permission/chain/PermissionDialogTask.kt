/*
 * Shows a general permission dialog with fixed title and content strings before the chain
 * proceeds. One store flag under the key "permission" gates it for all permissions. The first run
 * that reaches it consumes the flag, and later runs pass straight through. The AndroidX dialog is
 * preferred and the platform dialog is the fallback; dismissing either advances the chain.
 */
package com.iqiyi.acg.permission.chain

import android.content.Context
import android.content.DialogInterface
import androidx.fragment.app.FragmentManager
import com.iqiyi.acg.permission.PermissionStore
import com.iqiyi.acg.permission.R
import com.iqiyi.acg.permission.dialog.PermissionDialog
import com.iqiyi.acg.permission.dialog.PermissionDialogX

internal class PermissionDialogTask(
    private val context: Context?,
    private val fragmentManager: FragmentManager?,
    private val supportFragmentManager: android.app.FragmentManager?
) : PermissionTask {
    /**
     * Dismiss handler for the AndroidX dialog; the DialogInterface argument is not used.
     */
    private fun onPermissionDialogXDismissed(chain: PermissionTask.Chain, di: DialogInterface) {
        chain.onContinue()
    }

    override fun execute(chain: PermissionTask.Chain) {
        if (chain.permissions().isEmpty()) {
            chain.onContinue()
        } else {
            // The flag is cleared before any dialog is shown. It is therefore spent even when no
            // manager exists and the chain is interrupted.
            if (consumeDialogFlag()) {
                fragmentManager?.run {
                    if (findFragmentByTag("permissionDialogX") !is PermissionDialogX) {
                        PermissionDialogX.newInstance(
                            context?.getString(R.string.only_permission_title),
                            context?.getString(R.string.only_permission_content)
                        ).apply {
                            addOnDismissListener { onPermissionDialogXDismissed(chain, it) }
                            show(this@run, "permissionDialogX")
                        }
                    }
                } ?: supportFragmentManager?.run {
                    // If a dialog already exists under this tag, nothing is shown, and the chain
                    // is neither continued nor interrupted here.
                    if (findFragmentByTag("permissionDialogX") !is PermissionDialog) {
                        PermissionDialog.newInstance(
                            context?.getString(R.string.only_permission_title),
                            context?.getString(R.string.only_permission_content)
                        ).apply {
                            addOnDismissListener { onPermissionDialogDismissed(chain, it) }
                            show(this@run, "permissionDialogX")
                        }
                    }
                } ?: chain.onInterrupt()
            } else {
                chain.onContinue()
            }
        }

    }

    /**
     * Dismiss handler for the platform dialog; it behaves like the AndroidX one.
     */
    private fun onPermissionDialogDismissed(chain: PermissionTask.Chain, di: DialogInterface) {
        chain.onContinue()
    }

    /**
     * Reads the flag with default true, sets it to false when it was true, and returns the value
     * read: true once, false afterwards.
     */
    private fun consumeDialogFlag() =
        PermissionStore.getInstance().getFlag("permission", true).apply {
            if (this) {
                PermissionStore.getInstance().setFlag("permission", false)
            }
        }
}
