/*
 * Shows a top-anchored, undimmed dialog with a task-completion message that closes itself two
 * seconds after it starts. Callers build it through newInstance, which stores an optional ready
 * text and an optional CompleteTaskResult in the arguments. When the view is created, a non-empty
 * text is shown as is. Otherwise the result's exts are scanned for the tip text and for the words
 * to highlight in orange. Missing arguments or an empty tip dismiss the dialog at once.
 */
package com.iqiyi.commonwidget.task

import android.app.Dialog
import android.content.res.Configuration
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.fragment.app.DialogFragment
import com.iqiyi.acg.runtime.baseutils.log.utils.LogUtils
import com.iqiyi.acg.runtime.baseutils.ScreenUtils
import com.iqiyi.acg.runtime.baseutils.MainThreadHandler
import com.iqiyi.acg.runtime.kotlinEx.highLightWords
import com.iqiyi.commonwidget.R
import com.iqiyi.commonwidget.databinding.CommonWidgetDialogQuestRewardBinding
import com.iqiyi.dataloader.beans.task.CompleteTaskResult
import com.iqiyi.dataloader.beans.task.TaskListBean
import com.iqiyi.muses.utils.ext.getScreenHeight
import com.iqiyi.muses.utils.ext.getScreenWidth

class QuestRewardDialog : DialogFragment() {

    private var _binding: CommonWidgetDialogQuestRewardBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that span throws.
     */
    private val mBinding get() = _binding!!

    override fun onCreate(savedInstanceState: Bundle?) {
        // The style is set before super.onCreate so it is in place when the base class later
        // builds the dialog.
        setStyle(STYLE_NO_TITLE, R.style.dialog_style_quest_reward)
        super.onCreate(savedInstanceState)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.setCanceledOnTouchOutside(false)
        val window = dialog.window
        window?.setGravity(Gravity.TOP or Gravity.CENTER_HORIZONTAL)
        val params = window?.attributes
        params?.let {
            it.dimAmount = 0f
            it.gravity = Gravity.TOP or Gravity.CENTER_HORIZONTAL
            // Assignment replaces the existing flags; FLAG_NOT_TOUCH_MODAL lets touches outside
            // the dialog reach the windows behind it.
            it.flags =
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN or WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
            // 横屏适配
            val width = if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                requireContext().getScreenHeight()
            } else {
                requireContext().getScreenWidth()
            }
            it.width = width
            it.height = ViewGroup.LayoutParams.WRAP_CONTENT
            // Moves the dialog away from its top gravity edge by 5% of the container height.
            it.verticalMargin = 0.05f
            window?.attributes = it
        }
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        _binding = CommonWidgetDialogQuestRewardBinding.inflate(inflater, container, false)
        return mBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared so the destroyed view hierarchy is not kept alive.
        _binding = null
    }

    override fun onStart() {
        super.onStart()
        // Each onStart posts its own two-second dismissal.
        dismissAfterDuration()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val argument = arguments
        if (argument == null) {
            dismissAllowingStateLoss()
        } else {
            val result: CompleteTaskResult?
            if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.TIRAMISU){
                result = argument.getSerializable(
                    KEY_RESULT, CompleteTaskResult::class.java
                ) as? CompleteTaskResult
            }else{
                result=argument.getSerializable(KEY_RESULT) as? CompleteTaskResult
            }
            val content = argument.getString(KEY_CONTENT)
            ScreenUtils.fitStatusBar(view)
            // Explicit text wins over the result: newInstance(result, "Done") shows "Done" and
            // ignores exts.
            if (content != null && content.isNotEmpty()) {
                mBinding.tvContent.text = content
            } else {
                val exts = result?.exts
                initView(exts)
            }
        }
    }

    private fun dismissAfterDuration() {
        // Runs on the main thread after 2000 ms. The isAdded check skips fragments already
        // removed, and an exception from dismissing is logged instead of propagating.
        MainThreadHandler.getInstance().postDelayed({
            if (isAdded) {
                try {
                    dismissAllowingStateLoss()
                } catch (e: Exception) {
                    LogUtils.e("QuestRewardDialog", e)
                }
            }
        }, 2000L)
    }

    private fun initView(exts: List<TaskListBean.ExtsBean>?) {
        var content: CharSequence? = null
        var colors = ""
        if (exts != null && exts.isNotEmpty()) {
            // Later entries overwrite earlier ones, so for duplicate names the last value wins;
            // other names are ignored.
            exts.forEach { extsBean ->
                when (extsBean.name) {
                    "task_finish_tips" -> content = extsBean.value
                    "focus_value" -> colors = extsBean.value ?: ""
                }
            }
            if (null == content || content?.isEmpty() == true) {
                dismissAllowingStateLoss()
            } else {
                // focus_value is split on commas: tip "Got 10 coins" with focus "10,coins" colours
                // both words. An empty focus splits into one empty string.
                mBinding.tvContent.text = content!!.highLightWords(colors.split(","), Color.parseColor("#FF8119"))
            }
        } else {
            dismissAllowingStateLoss()
        }
    }

    companion object {
        const val TAG_QUEST_REWARD = "quest_reward"
        private const val KEY_RESULT = "result"
        private const val KEY_CONTENT = "content"

        /**
         * JvmOverloads gives Java callers zero-, one- and two-argument forms, and JvmStatic lets
         * them call it on the class.
         */
        @JvmOverloads
        @JvmStatic
        fun newInstance(
            result: CompleteTaskResult? = null,
            content: String? = null
        ): QuestRewardDialog {
            val args = Bundle()
            // A null result or content is stored as is; onViewCreated then falls back to the other
            // source or dismisses.
            args.putSerializable(KEY_RESULT, result)
            args.putString(KEY_CONTENT, content)
            val fragment = QuestRewardDialog()
            fragment.arguments = args
            return fragment
        }
    }
}
