/*
 * Shows a non-cancelable, untitled explanation dialog whose title and content arrive through
 * fragment arguments, and tells registered listeners when it is dismissed. newInstance stores the
 * texts. onViewCreated wires the confirm button to dismiss and copies the texts into the inflated
 * views.
 */
package com.iqiyi.acg.permission.dialog

import android.app.DialogFragment
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.iqiyi.acg.permission.R
import com.iqiyi.acg.permission.databinding.PermissionDialogExplainBinding

internal class PermissionDialog : DialogFragment() {
    companion object {
        const val KEY_TITLE = "title"
        const val KEY_CONTENT = "content"
        const val TAG = "permissionDialogX"
        /**
         * The texts go into arguments rather than fields, so they survive the fragment being
         * recreated by the system.
         */
        fun newInstance(title: CharSequence?, content: CharSequence?): PermissionDialog {
            val bundle = Bundle()
            bundle.putCharSequence(KEY_TITLE, title)
            bundle.putCharSequence(KEY_CONTENT, content)
            val dialog = PermissionDialog()
            dialog.arguments = bundle
            return dialog
        }
    }

    /**
     * Set only between onCreateView and onDestroyView, and the binding getter throws a
     * NullPointerException outside that window.
     */
    private var _bingding: PermissionDialogExplainBinding?=null

    private val binding: PermissionDialogExplainBinding
        get() = _bingding!!

    private var mTitle: CharSequence? = null
    private var mContent: CharSequence? = null

    /**
     * Held in memory only, so listeners added via addOnDismissListener are not restored if the
     * fragment is recreated.
     */
    private var mListener = ArrayList<DialogInterface.OnDismissListener>()

    private fun initEvent() {
        binding.confirmPermissionText.setOnClickListener { dismissAllowingStateLoss() }
    }

    private fun initData() {
        val bundle = arguments
        // With no arguments, the views keep their layout defaults.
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
        // Back presses and outside taps don't dismiss the dialog; only the confirm button does.
        isCancelable = false
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _bingding = PermissionDialogExplainBinding.inflate(inflater,container,false)
        return binding.root
    }

    override fun onDestroyView() {
        _bingding=null
        super.onDestroyView()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Listeners run after the superclass handling, in the order they were added.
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
