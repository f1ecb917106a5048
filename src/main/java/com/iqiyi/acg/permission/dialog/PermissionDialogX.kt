/*
 * The same explanation dialog built on the androidx DialogFragment, for hosts that use the support
 * fragment manager. Title and content travel in arguments and are bound to the views in
 * onViewCreated. Pressing confirm dismisses it, which notifies every added OnDismissListener.
 */
package com.iqiyi.acg.permission.dialog

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.iqiyi.acg.permission.R
import com.iqiyi.acg.permission.databinding.PermissionDialogExplainBinding

internal class PermissionDialogX : DialogFragment() {
    companion object {
        const val KEY_TITLE = "title"
        const val KEY_CONTENT = "content"
        const val TAG = "permissionDialogX"
        /**
         * Either text may be null, in which case the matching view shows nothing.
         */
        fun newInstance(title: CharSequence?, content: CharSequence?): PermissionDialogX {
            val bundle = Bundle()
            bundle.putCharSequence(KEY_TITLE, title)
            bundle.putCharSequence(KEY_CONTENT, content)
            val dialog = PermissionDialogX()
            dialog.arguments = bundle
            return dialog
        }
    }

    /**
     * Non-null only while the view exists, and binding uses !!, so touching it after onDestroyView
     * fails.
     */
    private var _binding: PermissionDialogExplainBinding?=null

    private val binding: PermissionDialogExplainBinding
        get() = _binding!!

    private var mTitle: CharSequence? = null
    private var mContent: CharSequence? = null

    /**
     * addOnDismissListener drops null listeners, but duplicates are kept and each copy is called.
     */
    private var mListener = ArrayList<DialogInterface.OnDismissListener>()

    private fun initEvent() {
        binding.confirmPermissionText.setOnClickListener { dismissAllowingStateLoss() }
    }

    private fun initData() {
        val bundle = arguments
        bundle?.let {
            mTitle = it.getCharSequence(KEY_TITLE)
            mContent = it.getCharSequence(KEY_CONTENT)
            changeView()
        }
    }

    private fun changeView() {
        binding.titlePermissionText.text = mTitle
        binding.contentPermissionText.text = mContent
    }

    fun addOnDismissListener(onDismissListener: DialogInterface.OnDismissListener?) {
        onDismissListener?.let { mListener.add(it) }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.PermissionDialogTheme)
        // Because the dialog is non-cancelable, dismissal comes only from the confirm click. That
        // click calls dismissAllowingStateLoss, which does not throw when state is already saved.
        isCancelable = false
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = PermissionDialogExplainBinding.inflate(inflater,container,false)
        return binding.root
    }

    override fun onDestroyView() {
        // Cleared before super so the destroyed view hierarchy is not kept reachable from this
        // fragment.
        _binding=null
        super.onDestroyView()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        for (d in mListener) {
            d.onDismiss(dialog)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initEvent()
        initData()
    }


}
