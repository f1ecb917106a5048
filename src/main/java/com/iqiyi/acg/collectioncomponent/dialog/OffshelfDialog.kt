/*
 * A dialog fragment that shows the off-shelf layout as an untitled dialog. It does not dim the
 * screen behind it, and touches outside it do not close it. Its cancel text view dismisses it.
 * Callers create it through newInstance, which attaches an empty argument bundle.
 */
package com.iqiyi.acg.collectioncomponent.dialog

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.DialogFragment

import com.iqiyi.dataloader.beans.collection.R

class OffshelfDialog: DialogFragment() {

    companion object {
        @JvmStatic
        fun newInstance(): OffshelfDialog {
            val args = Bundle()
            val dialog = OffshelfDialog().apply {
                arguments = args
            }
            return dialog
        }
    }

    private fun onCancelClick(dialog: OffshelfDialog, view: View) {
        // The state-loss variant lets a tap arriving after the host saved its state dismiss the
        // dialog without throwing.
        dialog.dismissAllowingStateLoss()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The style is set before super.onCreate so it is already in place when onCreateDialog
        // builds the dialog.
        setStyle(STYLE_NO_TITLE, R.style.offshelf_dialog_style)
        super.onCreate(savedInstanceState)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // Only outside touches are blocked, and cancelability is left unchanged.
        dialog.setCanceledOnTouchOutside(false)
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.collection_dialog_off_shelf, container, false)
    }

    override fun onStart() {
        super.onStart()
        // This runs in onStart, when the dialog window exists. It zeroes the dim amount and
        // reassigns the attributes so the window applies the change.
        dialog?.window?.let { it.attributes = it.attributes.apply { dimAmount = 0.0f } }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (this.view?.findViewById<View>(R.id.tv_cancel_off_shelf) as TextView).setOnClickListener {
            // Both this fragment and the tapped view are passed, but onCancelClick uses only the
            // fragment.
            onCancelClick(this,it)
        }
    }
}
