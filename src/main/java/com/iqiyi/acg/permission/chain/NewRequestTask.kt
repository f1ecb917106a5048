/*
 * Requests the remaining permissions through a dialog fragment, preferring the AndroidX fragment
 * manager and falling back to the platform one. The dialog gets a copy of the list plus isForward.
 * Whatever list it reports back is removed from the chain's permissions before the chain
 * continues, so later tasks see only what is left.
 */
package com.iqiyi.acg.permission.chain

import androidx.fragment.app.FragmentManager
import com.iqiyi.acg.permission.dialog.RequestDialog
import com.iqiyi.acg.permission.dialog.RequestDialogX

internal class NewRequestTask(
    private val isForward: Boolean,
    private val fragmentManager: FragmentManager?,
    private val supportFragmentManager: android.app.FragmentManager?
) : PermissionTask {
    override fun execute(chain: PermissionTask.Chain) {
        if (chain.permissions().isEmpty()) {
            chain.onContinue()
        } else {
            // With both managers null neither branch runs, and the chain is neither continued nor
            // interrupted.
            fragmentManager?.run {
                // When a dialog already sits under this tag, no request starts and the chain is
                // not advanced from here.
                if (findFragmentByTag("RequestDialogX") !is RequestDialogX) {
                    // The dialog gets its own copy, so it never holds the shared list that
                    // setResult later edits.
                    val permissions = ArrayList<String>().apply {
                        addAll(chain.permissions())
                    }
                    RequestDialogX().newInstance(
                        permissions,
                        isForward
                    ).apply {
                        setResult {
                            if (it.isNotEmpty()) {
                                chain.permissions().removeAll(it)
                            }
                            chain.onContinue()
                        }
                        show(this@run, "RequestDialogX")
                    }
                }
            } ?: supportFragmentManager?.run {
                if (findFragmentByTag("RequestDialog") !is RequestDialog) {
                    val permissions = ArrayList<String>().apply {
                        addAll(chain.permissions())
                    }
                    RequestDialog().newInstance(
                        permissions,
                        isForward
                    ).apply {
                        setResult {
                            if (it.isNotEmpty()) {
                                chain.permissions().removeAll(it)
                            }
                            chain.onContinue()
                        }
                        show(this@run, "RequestDialog")
                    }
                }
            }
        }
    }


}
