/*
 * Shows the comment area as a bottom-anchored dialog that fills the screen height except for a top
 * margin equal to a 16:9 strip of the screen width. The dialog routes touches on its root view and
 * the back key into backOrDismiss. That method closes the dialog unless the child fragment manager
 * holds more than one fragment, in which case the back press goes to the activity's dispatcher.
 * The comment count comes from a VideoCommentViewModel scoped to the host activity, which also
 * receives the ControlConfig passed in through setControlConfig.
 */
package com.iqiyi.acg.videocomponent.activity.comment

import android.app.Dialog
import android.content.DialogInterface
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.iqiyi.acg.componentmodel.control.ControlConfig
import com.iqiyi.acg.runtime.baseutils.ScreenUtils
import com.iqiyi.acg.videocomponent.R
import com.iqiyi.acg.videocomponent.databinding.VideoFragmentVerticalCommentBinding

class VerticalVideoCommentFragment: DialogFragment() {

    private var _binding: VideoFragmentVerticalCommentBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws
     * because _binding is null.
     */
    private val mBinding
        get() = _binding!!
    private val commentViewModel by lazy {
        ViewModelProvider(requireActivity()).get(VideoCommentViewModel::class.java)
    }
    private var dismissListener: DialogInterface.OnDismissListener? = null
    private var controlConfig: ControlConfig? = null

    fun setControlConfig(controlConfig: ControlConfig?) {
        this.controlConfig = controlConfig
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_FRAME, R.style.bottom_dialog_style)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.window?.let {
            it.setWindowAnimations(R.style.bottom_dialog_anim)
            it.attributes?.let {
                attr -> attr.gravity = Gravity.BOTTOM
                        attr.height = WindowManager.LayoutParams.MATCH_PARENT
                it.attributes = attr
            }
            // A touch-down that reaches the window's root view is consumed and handled like a back
            // press.
            it.decorView.rootView.setOnTouchListener { v, event ->
                onOutsideTouch(v, event) }
        }
        dialog.setOnKeyListener { di, keyCode, event ->  onKeyBack(di, keyCode, event) }
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        _binding = VideoFragmentVerticalCommentBinding.inflate(inflater, container, false)
        return mBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        dismissListener?.onDismiss(dialog)
    }

    override fun onStart() {
        super.onStart()
        // leave the 16:9 area above the panel uncovered
        (mBinding.root.layoutParams as? ViewGroup.MarginLayoutParams)?.let {
            // On a 1080 px wide screen this gives 1080 * 9 / 16 = 607.5, truncated to a 607 px top
            // margin.
            it.topMargin = (ScreenUtils.getScreenWidth() * 9f/16).toInt()
            mBinding.root.layoutParams = it
        }
        ScreenUtils.setStatusBarColor(dialog?.window, Color.TRANSPARENT)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        initViewModel()
    }

    fun setOnDismissListener(listener: DialogInterface.OnDismissListener?) {
        dismissListener = listener
    }

    override fun show(manager: FragmentManager, tag: String?) {
        // Skips showing when the manager is destroyed or has saved its state, and first removes
        // any fragment already under the same tag so only one instance is attached; exceptions
        // from these steps are caught and not rethrown.
        if (manager.isDestroyed || manager.isStateSaved) {
            return
        }
        try {
            manager.findFragmentByTag(tag)?.let {fragment ->
                manager.beginTransaction().remove(fragment).commitNowAllowingStateLoss()
            }
            super.show(manager, tag)
        } catch (e: Exception) {

        }
    }

    private fun initView() {
        mBinding.close.setOnClickListener { onCloseClicked(it) }
    }

    private fun initViewModel() {
        // Must be set with setControlConfig before the view is created, otherwise null is passed
        // on to the activity-scoped ViewModel.
        commentViewModel.controlConfig = controlConfig
        commentViewModel.getReplyCountResult().observe(viewLifecycleOwner, Observer { setCommentCount(it) })
    }

    private fun setCommentCount(count: Long) {
        // Negative counts are clamped, so -3 shows the prefix followed by 0.
        mBinding.tvCommentTip.text = "评论" + count.coerceAtLeast(0)
    }

    private fun onOutsideTouch(view: View, event: MotionEvent): Boolean {
        return if (event.action == MotionEvent.ACTION_DOWN) {
            backOrDismiss()
            true
        } else {
            false
        }
    }

    private fun onKeyBack(di: DialogInterface, keyCode: Int, event: KeyEvent) : Boolean {
        // Acts only on key release, so one back press triggers backOrDismiss once; returning true
        // stops the dialog's own back handling.
        return if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
            backOrDismiss()
            true
        } else {
            false
        }
    }

    private fun backOrDismiss() {
        when(childFragmentManager.fragments.size) {
            0, 1 -> {
                dismissAllowingStateLoss()
            }
            else -> {
                activity?.onBackPressedDispatcher?.onBackPressed()
            }
        }
    }

    private fun onCloseClicked(view: View) {
        dismissAllowingStateLoss()
    }
}
