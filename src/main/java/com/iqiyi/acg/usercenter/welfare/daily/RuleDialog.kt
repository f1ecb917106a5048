/*
 * Shows a rules text in a modal dialog fragment, with each comma in the text turned into a line
 * break. The view binding lives only between onCreateView and onDestroyView, so mBinding may only
 * be read in that window. onCreateDialog blocks outside taps and the back key, which leaves the
 * close button as the way out. onResume pins the window near the top of the screen, with a height
 * derived from the screen height. If there is no rules text when the view is created, the dialog
 * dismisses itself instead of binding views.
 */
package com.iqiyi.acg.usercenter.welfare.daily

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.iqiyi.acg.usercenter.R
import com.iqiyi.acg.usercenter.databinding.UserCenterDialogTaskRuleBinding

class RuleDialog : DialogFragment() {

    private var rules: String? = null
    private var binding: UserCenterDialogTaskRuleBinding? = null
    /**
     * Non-null accessor for binding; it throws if read before onCreateView or after onDestroyView
     * has cleared it.
     */
    private val mBinding: UserCenterDialogTaskRuleBinding
        get() = binding!!

    private fun dismissOnClick(dialog: RuleDialog, view: View) {
        // Dismissing with state loss allowed means a tap that arrives after the state is saved
        // does not throw.
        dialog.dismissAllowingStateLoss()
    }

    private fun initView() {
        mBinding.tvContent.text = rules?.replace(",", "\n")
        mBinding.tvClose.setOnClickListener { dismissOnClick(this, it) }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The style is set here because the dialog itself is built later, in onCreateDialog.
        setStyle(STYLE_NO_TITLE, R.style.dialog_style_full_screen)
        super.onCreate(savedInstanceState)
        val width = (resources.displayMetrics.widthPixels * 0.6).toInt()
        dialog?.window?.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return super.onCreateDialog(savedInstanceState).apply {
            setCanceledOnTouchOutside(false)
            setOnKeyListener(this@RuleDialog::isBackKey)
            window?.setDimAmount(0.5f)
        }
    }

    // Consumes the back key so the dialog is only closed through its close button
    private fun isBackKey(di: DialogInterface, keyCode: Int, event: KeyEvent) = keyCode == KeyEvent.KEYCODE_BACK

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = UserCenterDialogTaskRuleBinding.inflate(inflater, container, false)
        return mBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onResume() {
        super.onResume()
        dialog?.also {
            val heightPixels = resources.displayMetrics.heightPixels
            // Example: on a 1800 px tall screen the margin is 200, so the window starts 200 px
            // from the top and is 1800 - 200 - 400 = 1200 px tall, at full width.
            val margin = heightPixels / 3 / 3
            it.window?.also { window ->
                window.attributes.apply {
                    gravity = Gravity.CENTER_HORIZONTAL or Gravity.TOP
                    y = margin
                    height = heightPixels - margin - margin * 2
                    width = ViewGroup.LayoutParams.MATCH_PARENT
                }.also { attr -> window.attributes = attr }
            }
        }
        super.onResume()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A null or empty rules string closes the dialog at once, so initView only runs with text
        // to show.
        if (rules.isNullOrEmpty()) dismissAllowingStateLoss() else initView()
    }
}
