/*
 * Shows a full-screen, bottom-anchored dialog where the user types a custom reward count, and
 * hands a confirmed value from 1 to 9999 to an InputListener. newInstance stores the starting text
 * in the arguments. onViewCreated first attaches the text watcher and click handlers, then
 * initData writes that text into the field. The watcher keeps at most four characters and switches
 * the confirm tag between its enabled and disabled backgrounds. onConfirmClick parses the text
 * again and calls the listener only for an in-range value, then dismisses.
 */
package com.iqiyi.acg.comic.ticket

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import com.iqiyi.acg.comic.R
import com.iqiyi.acg.comic.databinding.DialogRewardCustomNumBinding
import com.iqiyi.acg.runtime.baseutils.AcgLog2
import com.iqiyi.acg.runtime.baseutils.ToastHelper
import com.iqiyi.acg.runtime.basewidget.dialog.AcgBaseDialogFragment

class RewardInputDialogFragment : AcgBaseDialogFragment() {
    /**
     * Assigned in initView and read by every other method, so none of them may run before the view
     * is inflated.
     */
    lateinit var _binding: DialogRewardCustomNumBinding
    /**
     * Must be set through setOnInputListener before a valid number is confirmed, or reading this
     * lateinit property throws.
     */
    lateinit var inputListener: InputListener

    private val textWatcher: TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(charSequence: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {
            AcgLog2.log("text onTextChanged: $charSequence ")
            // Typing 12345 is cut to 1234, the cursor is moved to the end and the range toast is
            // shown. The setText call fires this watcher again with the four-character text, which
            // then passes unchanged.
            if (charSequence.length > 4) {
                _binding.content.setText(charSequence.toString().substring(0, 4))
                _binding.content.setSelection(4)
                ToastHelper.showToast(activity, "输入值需在1~9999之间")
            }
        }

        // Chooses the confirm tag background from the current text: a nonzero number gives the
        // enabled look, and empty text gives 0 and the disabled look.
        override fun afterTextChanged(editable: Editable) {
            AcgLog2.log("text afterTextChanged: $editable")
            var numInt = 0L
            try {
                if (editable.toString().isNotEmpty()) {
                    numInt = editable.toString().toLong()
                    // Only the first four digits count
                    if (numInt > 9999) {
                        numInt = editable.toString().substring(0, 4).toLong()
                    } else {
                        numInt = editable.toString().toLong()
                    }
                } else {
                    numInt = 0
                }
            } catch (e: Exception) {
            } finally {
                // A swallowed parse failure leaves numInt at 0, so this still runs and picks the
                // disabled look; text such as "0" or "0000" also gives the disabled look.
                if (numInt != 0L) {
                    _binding.tagSure.setBackgroundResource(R.drawable.bg_tag_num_able_solid)
                } else {
                    _binding.tagSure.setBackgroundResource(R.drawable.bg_tag_num_unable_solid)
                }
            }
        }
    }

    private fun initData() {
        // Without arguments the field keeps its layout text, and with arguments but no stored
        // value it starts at "1". Because initInputView has already attached the watcher, setText
        // here also runs afterTextChanged before the background is set again below.
        arguments?.let {
            val initNum = it.getString(ARGS_INT_NUM, "1")
            _binding.content.setText(initNum)
            _binding.content.setSelection(initNum.length)
            if (Integer.parseInt(initNum) == 0) {
                _binding.tagSure.setBackgroundResource(R.drawable.bg_tag_num_unable_solid)
            } else {
                _binding.tagSure.setBackgroundResource(R.drawable.bg_tag_num_able_solid)
            }
        }
    }

    private fun initInputView() {
        showSoftInput2()
        _binding.content.requestFocus()
        _binding.content.addTextChangedListener(textWatcher)
        // onStart stretches the window to fill the screen, so a tap on the root view dismisses the
        // dialog without calling the listener.
        _binding.root.setOnClickListener(this::onCancelClick)
        _binding.tagSure.setOnClickListener(this::onConfirmClick)
    }

    interface InputListener {
        fun onNumberConfirmed(num: Int)
    }

    protected fun showSoftInput2() {
        try {
            // A null context makes this cast throw, and any failure is caught, so the keyboard is
            // then not forced open here; onStart separately asks for an always-visible soft input.
            val imm = context?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.showSoftInput(_binding.content, InputMethodManager.SHOW_FORCED)
        } catch (e: Exception) { }
    }

    fun setOnInputListener(listener: InputListener) {
        inputListener = listener
    }

    override fun initView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) {
        _binding = DialogRewardCustomNumBinding.inflate(inflater, container, false)
        // Hands the inflated root to the base class through mDialogView.
        mDialogView = _binding.root
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_FRAME, R.style.AcgDialogBlackTheme)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.window?.let {
            it.setDimAmount(0.6f)
        }
        dialog.setCancelable(true)
        dialog.setCanceledOnTouchOutside(true)
        return dialog
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Detaches the watcher attached in initInputView, so it stops firing on the field once the
        // view is torn down.
        _binding.content.removeTextChangedListener(textWatcher)
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start: the window is pinned to the bottom, stretched to fill the screen
        // and set to keep the soft keyboard visible. With no window, nothing changes.
        if (dialog != null) {
            val window = dialog!!.window
            if (window == null) {
                return
            }
            dialog?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
            val params = window.attributes
            params.gravity = Gravity.BOTTOM
            params.width = ViewGroup.LayoutParams.MATCH_PARENT
            params.height = ViewGroup.LayoutParams.MATCH_PARENT
            window.attributes = params
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The watcher is attached before initData sets the starting text, so that text also passes
        // through afterTextChanged.
        initInputView()
        initData()
    }

    override fun onConfirm() {
    }

    override fun onClose() {
    }

    override fun onShow() {
    }

    override fun onDismiss() {
    }

    override fun onBackPressed() {
    }

    private fun onConfirmClick(view: View) {
        // Empty text, or text that does not fit an Int, becomes 0, which fails both checks, so the
        // tap does nothing and the dialog stays open. A value of 42 passes the range check,
        // reaches the listener and dismisses the dialog.
        val number: Int = _binding.content.text.toString().toIntOrNull() ?: 0
        if (number > 9999) {
            ToastHelper.showToast(activity, "输入值需在1~9999之间")
            return
        }
        if (number in 1..9999) {
            inputListener.onNumberConfirmed(number)
            dismiss()
        }
    }

    private fun onCancelClick(view: View) {
        dismiss()
    }

    companion object {
        private const val ARGS_INT_NUM = "initNum"

        @JvmStatic
        fun newInstance(initNum: String): RewardInputDialogFragment {
            val args = Bundle()
            args.putString(ARGS_INT_NUM, initNum)
            val fragment = RewardInputDialogFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
