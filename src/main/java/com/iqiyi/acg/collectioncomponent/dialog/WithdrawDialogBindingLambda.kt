/*
 * Creates the withdraw dialog's view binding from a fragment's already-created view.
 */
package com.iqiyi.acg.collectioncomponent.dialog

import androidx.fragment.app.Fragment

import com.iqiyi.dataloader.beans.collection.databinding.CollectionDialogWithdrawBinding

internal class WithdrawDialogBindingLambda : Function1<Fragment, CollectionDialogWithdrawBinding> {
    /**
     * requireView throws if the fragment has no view yet, so this runs only after onCreateView.
     */
    override fun invoke(fragment: Fragment): CollectionDialogWithdrawBinding =
        CollectionDialogWithdrawBinding.bind(fragment.requireView())
}
