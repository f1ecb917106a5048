/*
 * Shows a modal notice that a work has been withdrawn, with text taken from arguments and a
 * default message as fallback. newInstance stores the content in a bundle, and onViewCreated reads
 * it back into the view binding. The binding delegate binds the fragment's view, so it is used
 * only once the view exists. Touches outside the dialog do not close it; the cancel button closes
 * it.
 */
package com.iqiyi.acg.collectioncomponent.dialog

import android.app.Dialog
import android.os.Bundle
import android.view.View

import androidx.fragment.app.DialogFragment

import com.iqiyi.acg.runtime.kotlinEx.DialogFragmentViewBindingProperty
import com.iqiyi.dataloader.beans.collection.R
import com.iqiyi.dataloader.beans.collection.databinding.CollectionDialogWithdrawBinding

class WithdrawDialog : DialogFragment(R.layout.collection_dialog_withdraw) {

    /**
     * The binding is built from requireView, so accessing it before onViewCreated would throw.
     */
    private val mViewBinding: CollectionDialogWithdrawBinding by DialogFragmentViewBindingProperty(WithdrawDialogBindingLambda())

    override fun onCreate(savedInstanceState: Bundle?) {
        // The style is set before super.onCreate, so the dialog built later in onCreateDialog uses
        // it.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.withdraw_dialog_style)
        super.onCreate(savedInstanceState)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // Outside touches cannot dismiss the dialog; the cancel button is the dismiss path this
        // class provides.
        dialog.setCanceledOnTouchOutside(false)
        return dialog
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        var content = "由于版权或政策原因，该作品已下架，已购买章节可在【我的】→【我的钱包】→【已购漫画】中继续阅读"
        // The default stays when there are no arguments or the stored content is null, as after
        // newInstance(null).
        if (arguments != null) {
            content = arguments?.getString(WITHDRAW_CONTENT) ?: content
        }
        mViewBinding.tvContentWithdraw.text = content
        mViewBinding.tvCancelWithdraw.setOnClickListener {
            //取消
            dismissAllowingStateLoss()
        }
    }

    companion object {
        const val TAG = "WithdrawDialog"
        private const val WITHDRAW_CONTENT = "content_withdraw"

        @JvmStatic
        fun newInstance(content: String?): WithdrawDialog {
            val bundle = Bundle()
            bundle.putString(WITHDRAW_CONTENT, content)
            val withdrawDialog = WithdrawDialog()
            withdrawDialog.arguments = bundle
            return withdrawDialog
        }
    }
}
