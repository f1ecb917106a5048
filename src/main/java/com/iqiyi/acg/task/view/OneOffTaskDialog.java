/*
 * Shows the result of a one-off task or a coupon redemption. setDialogArguments fills the fields
 * first; onCreateView reads them, so it must run before the view is built. The collect and focus
 * one-off tasks get fixed text and a 10-chapter reward, while other types take their values from
 * REDEEM_COUPON_* keys. onCreateView renders either a plain message (dialogType other than 1) or
 * reward rows. onShow executes the task through RuleEngineController and posts a ValueHolder with
 * code 18 that carries a TaskSpec holding the outcome.
 */
package com.iqiyi.acg.task.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.iqiyi.acg.componentmodel.task.TaskType;
import com.iqiyi.acg.publicresources.R;
import com.iqiyi.acg.runtime.baseutils.AcgLog2;
import com.iqiyi.acg.runtime.event.ValueHolder;
import com.iqiyi.acg.task.AcgTaskManager;
import com.iqiyi.acg.task.controller.RuleEngineController;
import com.iqiyi.acg.task.controller.UserGrowController;
import com.iqiyi.acg.task.model.TaskSpec;
import com.iqiyi.dataloader.beans.task.UserPointTask;

import org.greenrobot.eventbus.EventBus;

public class OneOffTaskDialog extends BaseTaskDialogFragment implements View.OnClickListener {

    /**
     * Set as view tags so the shared onClick can tell the jump text from the close button.
     */
    private enum VIEW_TAG {
        JUMP, CLOSE
    }

    private TaskType taskType;
    private int dialogType;
    private String titleText;
    private String chapterTitle;
    private int chapterNum;
    private String qidouTitle;
    private int qidouNum;
    private String jumpMsg;
    /**
     * Default true; it controls the jump text colour, the arrow's visibility, the message string,
     * and whether a jump click reaches the callback.
     */
    private boolean enableJump = true;

    private OneOffTaskCallback callback;

    public interface OneOffTaskCallback {
        void onJump();
        void onDismiss();
    }

    @Override
    public void onClick(View v) {
        // Clicks from views without a VIEW_TAG are ignored.
        if (v == null || !(v.getTag() instanceof VIEW_TAG)) {
            return;
        }
        VIEW_TAG tag = (VIEW_TAG) v.getTag();
        switch (tag) {
            case CLOSE:
                performClose();
                break;
            case JUMP:
                // With enableJump false, for example for collect or focus tasks, the click does
                // nothing and the arrow is hidden.
                if (enableJump && callback != null) {
                    callback.onJump();
                }
                break;
            default:
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mDialogView = inflater.inflate(R.layout.dialogfragment_redeem_coupon, null);

        // These locals share names with the fields, so the code below uses this. to read the
        // stored values.
        TextView titleText = mDialogView.findViewById(R.id.redeem_coupon_result_title);
        LinearLayout rewardContainer = mDialogView.findViewById(R.id.redeem_coupon_reward_container);

        RelativeLayout chapterContainer = mDialogView.findViewById(R.id.redeem_coupon_dialog_chapter_container);
        TextView chapterTitle = mDialogView.findViewById(R.id.redeem_coupon_dialog_chapter_title);
        TextView chapterNum = mDialogView.findViewById(R.id.redeem_coupon_dialog_chapter_num);

        RelativeLayout qidouContainer = mDialogView.findViewById(R.id.redeem_coupon_dialog_qidou_container);
        TextView qidouTitle = mDialogView.findViewById(R.id.redeem_coupon_dialog_qidou_title);
        TextView qidouNum = mDialogView.findViewById(R.id.redeem_coupon_dialog_qidou_num);

        TextView jumpMsg = mDialogView.findViewById(R.id.redeem_coupon_dialog_jump_msg);
        jumpMsg.setTag(VIEW_TAG.JUMP);
        jumpMsg.setOnClickListener(this);

        ImageView jumpArrow = mDialogView.findViewById(R.id.redeem_coupon_dialog_jump_arrow);
        ImageView closeButton = mDialogView.findViewById(R.id.redeem_coupon_dialog_close);
        closeButton.setTag(VIEW_TAG.CLOSE);
        closeButton.setOnClickListener(this);

        jumpMsg.setTextColor(getResources().getColor(enableJump ? R.color.redeem_coupon_msg_jump_green : R.color.redeem_coupon_msg_jump_gray));
        jumpArrow.setVisibility(enableJump ? View.VISIBLE : View.GONE);

        // do/while(false) lets the non-reward case break out early and skip the reward section.
        do {
            // For any type other than 1 the title is used as stored and the whole reward container
            // is hidden.
            if (dialogType != 1) {
                titleText.setText(this.titleText);

                rewardContainer.setVisibility(View.GONE);

                jumpMsg.setText(getResources().getString(enableJump ? R.string.redeem_coupon_success_fun_msg_jump : R.string.redeem_coupon_success_fun_msg));
                break;
            }

            // The type 1 path falls back to resource strings wherever a stored text is empty.
            titleText.setText(TextUtils.isEmpty(this.titleText) ? getResources().getString(R.string.redeem_coupon_success_coupon_title) : this.titleText);

            boolean showRewardContainer = false;
            // Example: a collect task stores chapterNum 10, so this row shows "+10"; qidouNum
            // stays 0, so the qidou row is hidden.
            if (this.chapterNum > 0) {
                showRewardContainer = true;
                chapterContainer.setVisibility(View.VISIBLE);
                chapterTitle.setText(TextUtils.isEmpty(this.chapterTitle) ? getResources().getString(R.string.redeem_coupon_success_coupon_chapter) : this.chapterTitle);
                chapterNum.setText("+" + this.chapterNum);
            } else {
                chapterContainer.setVisibility(View.GONE);
            }
            if (this.qidouNum > 0) {
                showRewardContainer = true;
                qidouContainer.setVisibility(View.VISIBLE);
                qidouTitle.setText(TextUtils.isEmpty(this.qidouTitle) ? getResources().getString(R.string.redeem_coupon_success_coupon_qidou) : this.qidouTitle);
                qidouNum.setText("+" + this.qidouNum);
            } else {
                qidouContainer.setVisibility(View.GONE);
            }
            // The container is made visible only when at least one row is shown; otherwise it is
            // left as the layout inflated it.
            if (showRewardContainer) {
                rewardContainer.setVisibility(View.VISIBLE);
            }
            jumpMsg.setText(TextUtils.isEmpty(this.jumpMsg) ? getResources().getString(R.string.redeem_coupon_success_coupon_msg_jump) : this.jumpMsg);

        } while (false);

        return mDialogView;
    }

    @Override
    public void onDismiss() {
        super.onDismiss();
        if (callback != null) {
            callback.onDismiss();
        }
    }

    @Override
    public void onShow() {
        super.onShow();
        // Runs each time the dialog shows. Success schedules a reload of user tasks and posts code
        // 18 with true; failure logs the throwable and posts code 18 with false.
        RuleEngineController.getInstance().execute(taskType, new RuleEngineController.TaskExecCallback() {
            @Override
            public void onSuccess(TaskType type, String msg) {
                UserGrowController.getInstance().loadUserTasksDelayed(null, 500L);
                EventBus.getDefault().post(new ValueHolder(18, new TaskSpec(type, true)));
            }

            @Override
            public void onFailure2(TaskType type, Throwable t) {
                AcgLog2.logThrowable(TAG, t);
                EventBus.getDefault().post(new ValueHolder(18, new TaskSpec(type, false)));
            }
        });
    }

    @Override
    public OneOffTaskDialog setDialogArguments(@Nullable Bundle bundle) {
        super.setDialogArguments(bundle);
        if (bundle != null) {
            // A missing TASK_TYPE falls back to the TASK_NULL code, which leads to the else
            // branch.
            taskType = TaskType.getTaskType(bundle.getInt("TASK_TYPE", TaskType.TASK_NULL.getTaskType()));
            if (taskType == TaskType.TASK_ONCE_COLLECT || taskType == TaskType.TASK_ONCE_FOCUS) {
                dialogType = 1;
                // The title text is chosen by which of the two task types is set.
                titleText = taskType == TaskType.TASK_ONCE_COLLECT ? "福利-关注作品任务完成！" : "福利-社区关注任务完成！";
                chapterTitle = "章节免费卡";
                // Fixed chapter reward; qidouNum keeps its default 0, so only the chapter row
                // appears.
                chapterNum = 10;
                jumpMsg = "请在“我的账户-卡券”查看";
                enableJump = false;

                UserPointTask.DataBean.DailyTaskBean dailyTask = UserGrowController.getInstance().getDailyTask(taskType);
                // Reports the task's total process count, or 0 when the controller has no daily
                // task of this type.
                AcgTaskManager.INSTANCE.sendOneOffTaskCompletedCountPingback(taskType, dailyTask != null ? dailyTask.getProcess_total_count() : 0);
            } else {
                // Defaults to 0, which selects the plain-message layout. getResources() on the
                // next line needs the fragment attached to a context.
                dialogType = bundle.getInt("REDEEM_COUPON_DIALOG_TYPE", 0);
                titleText = bundle.getString("REDEEM_COUPON_TITLE", getResources().getString(R.string.redeem_coupon_success_fun_title));
                enableJump = bundle.getBoolean("REDEEM_COUPON_FUN_ENABLE_JUMP", true);

                chapterTitle = bundle.getString("REDEEM_COUPON_COUPON_CHAPTER_TITLE");
                chapterNum = bundle.getInt("REDEEM_COUPON_COUPON_CHAPTER_NUM");
                qidouTitle = bundle.getString("REDEEM_COUPON_COUPON_QIDOU_TITLE");
                qidouNum = bundle.getInt("REDEEM_COUPON_COUPON_QIDOU_NUM");
                jumpMsg = bundle.getString("REDEEM_COUPON_COUPON_JUMP_MSG");
            }
        }
        return this;
    }
}
