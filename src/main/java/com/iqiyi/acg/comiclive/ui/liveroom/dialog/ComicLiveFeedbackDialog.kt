/*
 * Shows a bottom-sheet menu with feedback, report and cancel buttons, and all three send their
 * clicks to the dialog's own onClick. Feedback opens a web feedback page through Router. Report
 * opens SimpleReportActivity for the current anchor and room. Any tap, cancel included, then
 * dismisses the dialog.
 */
package com.iqiyi.acg.comiclive.ui.liveroom.dialog

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView

import com.iqiyi.acg.runtime.Router
import com.velreren.zt.live.player.util.ResourceUtils
import com.velreren.zt.live.room.liveroom.LiveRoomDataManager
import com.velreren.zt.live.room.liveroom.SimpleReportActivity
import com.velreren.zt.live.widgets.base.BaseDialogFragment

class ComicLiveFeedbackDialog : BaseDialogFragment(), View.OnClickListener {

    /**
     * Listeners are wired here rather than in findViews, which is left empty. The dialog itself
     * handles clicks for all three buttons.
     */
    override fun initView() {
        view?.apply {

            findViewById<TextView>(com.iqiyi.acg.comiclive.R.id.tv_feedback_dialog_feedback)
                .setOnClickListener(this@ComicLiveFeedbackDialog)
            findViewById<TextView>(com.iqiyi.acg.comiclive.R.id.tv_report_dialog_feedback)
                .setOnClickListener(this@ComicLiveFeedbackDialog)
            findViewById<TextView>(com.iqiyi.acg.comiclive.R.id.tv_cancel_dialog_feedback)
                .setOnClickListener(this@ComicLiveFeedbackDialog)
        }
    }

    override fun findViews(v: View?) {

    }

    override fun getContentViewID(): Int {
        return com.iqiyi.acg.comiclive.R.layout.live_dialog_feedback
    }

    /**
     * Uses the same bottom-sheet window setup as the anchor dialog: half dim, slide-up animation,
     * bottom gravity, full width and wrapped height.
     */
    override fun onConfigWindow(lp: WindowManager.LayoutParams) {
        lp.dimAmount = 0.5f
        lp.windowAnimations = ResourceUtils.getAnimationStyleId(
            context,
            ResourceUtils.DirectType.BOTTOM_TO_TOP
        )
        lp.gravity = Gravity.BOTTOM
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT
    }

    /**
     * Each button is told apart by its view id. Unknown ids fall through to the empty else branch
     * and only dismiss the dialog.
     */
    override fun onClick(v: View?) {
        v?.apply {
            when (id) {
                com.iqiyi.acg.comiclive.R.id.tv_feedback_dialog_feedback -> {
                    // The feedback page address goes in a bundle to Router.navigate, with the host
                    // activity as context.
                    val bundle = Bundle();
                    bundle.putString("", "https://support.example/feedback/mobile/feedback.html?entranceId=technical_problem_feedback&locale=zh");
                    Router.navigate(activity, "", bundle);
                }
                com.iqiyi.acg.comiclive.R.id.tv_report_dialog_feedback -> {
                    // The report screen receives the current anchor id and room key from
                    // LiveRoomDataManager.
                    SimpleReportActivity.start(
                        this@ComicLiveFeedbackDialog.context,
                        LiveRoomDataManager.getInstance().anchorInfo2.anchorId,
                        LiveRoomDataManager.getInstance().roomKey
                    )
                }
                else -> {
                }
            }
            // Runs after every branch. The state-loss variant still dismisses when the host state
            // has already been saved.
            dismissAllowingStateLoss()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
