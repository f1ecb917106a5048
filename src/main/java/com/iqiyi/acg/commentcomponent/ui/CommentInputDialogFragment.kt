/*
 * Hosts the comment input widget inside a full dialog and passes its events on to a
 * caller-supplied listener. The creator passes the input state, keyboard flag, reply nickname and
 * length limit through newInstance arguments; picture, @ and listener options are set through
 * setters before the view is built. Once the view exists, the widget gets its event bridge, the
 * arguments are read, and the options are applied in that order. The hint and input state are
 * deferred to shortly after the first start. Dismissing the dialog always clears the shared
 * DraftManager draftV2.
 */
package com.iqiyi.acg.commentcomponent.ui

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.iqiyi.acg.commentcomponent.R
import com.iqiyi.acg.commentcomponent.databinding.CommentFragmentInputBinding
import com.iqiyi.acg.commentcomponent.widget.ComicCommentInputView
import com.iqiyi.acg.runtime.baseutils.MainThreadHandler
import com.iqiyi.commonwidget.capture.editorsaver.DraftManager
import com.iqiyi.dataloader.beans.community.AtInfo
import com.iqiyi.dataloader.beans.imagepicker.ImageItem

class CommentInputDialogFragment : DialogFragment() {

    companion object {
        @JvmStatic
        @JvmOverloads
        fun newInstance(
            state: Int,
            showKeyboard: Boolean,
            nickName: String? = null,
            maxLength: Int = 5000
        ): CommentInputDialogFragment {
            val args = Bundle()
            args.putInt("state", state)
            args.putBoolean("showKeyboard", showKeyboard)
            args.putString("nickName", nickName)
            args.putInt("maxLength", maxLength)
            return CommentInputDialogFragment().also { it.arguments = args }
        }
    }

    private var mBinding: CommentFragmentInputBinding? = null

    /**
     * These defaults stay in effect only when the fragment has no arguments; initData otherwise
     * overwrites them with the bundle values or the same fallbacks.
     */
    private var inputState = 1
    private var showKeyboard = true
    private var nickName: String? = null
    private var maxLength = 5000
    // The hint and input state are applied only on the first start
    private var isFirstStart = true
    /**
     * Nothing in this class assigns this flag, so configureInputView always passes false to the
     * widget.
     */
    private var showBudView = false
    private var showAt = false
    private var showChoicePicture = false
    private var inputEventListener: ComicCommentInputView.InputEventListener? = null

    private val binding get() = mBinding!!

    /**
     * Only takes effect if called before the view is created, because configureInputView copies it
     * into the widget just once, in onViewCreated.
     */
    fun setShowChoicePicture(enable: Boolean) {
        showChoicePicture = enable
    }

    fun setInputEventListener(listener: ComicCommentInputView.InputEventListener?) {
        inputEventListener = listener
    }

    fun getInputEventListener(): ComicCommentInputView.InputEventListener? = inputEventListener

    fun setShowAt(show: Boolean) {
        showAt = show
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.input_dialog_style)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        mBinding = CommentFragmentInputBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initInputView()
        initData()
        configureInputView()
    }

    private fun initInputView() {
        binding.ccivInputFragment.setNeedFinish(false)
        binding.ccivInputFragment.setInputEventListener(object : ComicCommentInputView.InputEventListener {
            // Before forwarding, a widget state of 0 dismisses this dialog, so the external
            // listener sees that state after the dismissal has been requested.
            override fun onInputStateChanged(state: Int) {
                if (state == 0) {
                    dismissAllowingStateLoss()
                }
                inputEventListener?.onInputStateChanged(state)
            }

            override fun onSend(
                input: String?,
                imageItem: ImageItem?,
                atInfoSet: MutableSet<AtInfo>?
            ) {
                inputEventListener?.onSend(input, imageItem, atInfoSet)
            }

            override fun onStatEvent(rPage: String?, block: String?, rSeat: String?) {
                inputEventListener?.onStatEvent(rPage, block, rSeat)
            }
        })
    }

    private fun initData() {
        arguments?.let { bundle ->
            inputState = bundle.getInt("state", 1)
            showKeyboard = bundle.getBoolean("showKeyboard", true)
            nickName = bundle.getString("nickName")
            maxLength = bundle.getInt("maxLength", 5000)
        }
    }

    /**
     * Runs after initData, so the maxLength passed here is the value from the arguments; 3 is
     * passed as the other bound of setLimitLength.
     */
    private fun configureInputView() {
        with(binding.ccivInputFragment) {
            setShowChoicePicture(showChoicePicture)
            setShowAt(showAt)
            setBudViewVisibility(showBudView)
            setLimitLength(3, maxLength)
        }
    }

    override fun onDestroyView() {
        mBinding = null
        // The external listener is dropped together with the view. Later events from a recreated
        // view reach nobody until setInputEventListener is called again.
        inputEventListener = null
        super.onDestroyView()
    }

    override fun onDismiss(dialog: DialogInterface) {
        // Clears the draft on every dismissal, whether it comes from the widget's state change or
        // from the dialog being closed by other means.
        DraftManager.getInstance().draftV2.clear()
        super.onDismiss(dialog)
    }

    override fun onStart() {
        super.onStart()
        if (isFirstStart) {
            isFirstStart = false
            val fragment = this
            // The delay is 100 ms, and the fragment is captured so the check in updateHint can
            // tell whether the view was destroyed in the meantime.
            MainThreadHandler.getInstance().postDelayed({
                updateHint(fragment)
            }, 100)
        }
    }

    private fun updateHint(fragment: CommentInputDialogFragment) {
        // Guards against the view being destroyed during the 100 ms delay, since the binding
        // getter would throw on a null binding.
        if (fragment.mBinding == null) {
            return
        }
        fragment.binding.apply {
            // An empty or null nickName gives the default hint string; otherwise the hint names
            // the reply target, e.g. nickName "abc" gives "回复 @abc".
            ccivInputFragment.setHint(
                if (fragment.nickName.isNullOrEmpty()) getString(R.string.input_default_hint)
                else "回复 @${fragment.nickName}"
            )
            ccivInputFragment.setInputState(fragment.inputState, fragment.showKeyboard)
        }
    }
}
