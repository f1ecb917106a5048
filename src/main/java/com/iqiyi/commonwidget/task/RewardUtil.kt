/*
 * Shows reward messages as toasts anchored to the top of the screen, all built from one layout.
 * questRewardToast takes its message from a task result's extension entries, with some words
 * highlighted, or else from a plain string; timedTaskRewardToast shows a plain string with the
 * icon hidden. Both set the content block to the screen width minus 24 dp, using the screen height
 * instead in landscape.
 */
package com.iqiyi.commonwidget.task

import android.content.Context
import android.content.res.Configuration
import android.graphics.Color
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.velreren.baselib.utils.ui.DensityUtils
import com.iqiyi.acg.runtime.baseutils.ScreenUtils
import com.iqiyi.acg.runtime.baseutils.ToastHelper
import com.iqiyi.acg.runtime.kotlinEx.highLightWords
import com.iqiyi.commonwidget.R
import com.iqiyi.dataloader.beans.task.CompleteTaskResult
import com.iqiyi.dataloader.beans.task.TaskListBean

object RewardUtil {
    @JvmOverloads
    fun questRewardToast(context: Context?, completeTaskResult: CompleteTaskResult? = null, content: String? = null) {
        context ?: return
        // A non-null result always wins: its formatted tip is never null, so content is used only
        // when completeTaskResult is null, even if the tip turns out empty.
        val tipString: CharSequence = completeTaskResult?.let { it.exts.formatTip() } ?: content ?: ""
        // An empty message shows nothing, whether the tip had no finish text or the result and
        // content were both missing.
        if (tipString.isEmpty()) {
            return
        }
        // Inflating with a null root keeps no parent params for the root view, but the inner
        // content block keeps its own params from the layout.
        val view = LayoutInflater.from(context).inflate(R.layout.common_widget_dialog_quest_reward, null)
        view.findViewById<TextView>(R.id.tv_top_toast_message).text = tipString
        val layoutQuest = view.findViewById<View>(R.id.layout_content_quest_reward)
        // A default params object is created if the block has none, so the width below can always
        // be set.
        val lp =  layoutQuest.layoutParams ?: ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        if (context.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // Example: if the screen dimension is 1080 px and dpToPx(24) gives 72 px, the block
            // becomes 1008 px wide.
            lp.width = ScreenUtils.getScreenHeight() - DensityUtils.dpToPx(24)

        } else {
            lp.width = ScreenUtils.getScreenWidth() - DensityUtils.dpToPx(24)
        }
        // Assigning the params back makes the view lay out again with the new width, and it
        // attaches the default object when one was created.
        layoutQuest.layoutParams = lp
        ToastHelper.showViewToast(context, view, Gravity.TOP)
    }

    @JvmOverloads
    fun timedTaskRewardToast(context: Context?, content: String?) {
        context ?: return
        // A null or empty message shows nothing; unlike questRewardToast there is no highlighting.
        if (content.isNullOrEmpty()) {
            return
        }
        val view = LayoutInflater.from(context).inflate(R.layout.common_widget_dialog_quest_reward, null)
        view.findViewById<View>(R.id.iv_top_toast_icon).visibility = View.GONE
        view.findViewById<TextView>(R.id.tv_top_toast_message).text = content
        val layoutQuest = view.findViewById<View>(R.id.layout_content_quest_reward)
        val lp =  layoutQuest.layoutParams ?: ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        if (context.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            lp.width = ScreenUtils.getScreenHeight() - DensityUtils.dpToPx(24)

        } else {
            lp.width = ScreenUtils.getScreenWidth() - DensityUtils.dpToPx(24)
        }
        layoutQuest.layoutParams = lp
        ToastHelper.showViewToast(context, view, Gravity.TOP)
    }

    /**
     * Builds the finish tip, highlighting the comma-separated words of "focus_value".
     */
    private fun List<TaskListBean.ExtsBean>?.formatTip(): CharSequence {
        // A missing or empty extension list yields an empty tip, which makes the caller skip the
        // toast.
        if (this == null || isEmpty()) {
            return ""
        }
        var finishTips: CharSequence? = null
        var highLightArrayStr = ""
        // If a name repeats, the last entry with that name is kept.
        forEach {
            when (it.name) {
                "task_finish_tips" -> finishTips = it.value
                "focus_value" -> highLightArrayStr = it.value ?: ""
            }
        }
        // Highlight words alone are not enough: without finish text the tip is empty.
        if (finishTips.isNullOrEmpty()) {
            return ""
        }
        // Example: a focus value of "gold,10" highlights "gold" and "10" in the tip; a missing
        // focus value splits into a single empty word.
        return finishTips!!.highLightWords(highLightArrayStr.split(","), Color.parseColor("#FF8119"))
    }
}
