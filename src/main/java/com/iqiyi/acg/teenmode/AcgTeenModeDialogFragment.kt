/*
 * Shows the first teen-mode prompt. initView inflates the binding and hands its root to the base
 * class as mDialogView, and onViewCreated wires cancel to performClose and change to
 * performConfirm. onConfirm opens the second teen-mode dialog, configured through the base class's
 * chained setters.
 */
package com.iqiyi.acg.teenmode

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.iqiyi.acg.databinding.DialogTeenModeBinding
import com.iqiyi.acg.runtime.basewidget.dialog.AcgBaseDialogFragment

class AcgTeenModeDialogFragment : AcgBaseDialogFragment() {

    /**
     * onViewCreated reads this, so initView must have assigned it first or the lateinit access
     * throws.
     */
    private lateinit var binding: DialogTeenModeBinding

    companion object {
        fun newInstance():AcgTeenModeDialogFragment {
            return AcgTeenModeDialogFragment()
        }
    }

    override fun initView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) {
        binding = DialogTeenModeBinding.inflate(inflater, container, false)
        mDialogView = binding.rootLayout
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.cancelBtn.setOnClickListener {
            performClose()
        }

        binding.changeBtn.setOnClickListener {
            performConfirm()
        }
    }

    override fun onConfirm() {
        // The follow-up dialog keeps back press enabled (false is passed) and skips both its enter
        // and exit animations.
        AcgTeenModeSecondDialogFragment.newInstance()
            .disableBackPress(false)
            .disableEnterAnim(true)
            .setPriorityLevel(3000)
            .disableExitAnim(true)
            .show()
    }

    /**
     * Left empty, so this override adds no back-press handling of its own.
     */
    override fun onBackPressed() {
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onShow() {

    }

    override fun onDismiss() {
    }

    override fun onClose() {
    }

}
