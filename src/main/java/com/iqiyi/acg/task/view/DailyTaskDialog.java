/*
 * Shows the reward popup for one daily task. setDialogArguments must run before the view is
 * created, because it resolves the task type and loads the task bean that initView reads. initView
 * sets the title, shows the "vitality" and "energy" reward rows only when their amounts are
 * positive, and swaps the bottom notice when a current seed exists. When the dialog is shown,
 * onShow asks AcgTaskManager to execute the task.
 */
package com.iqiyi.acg.task.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.iqiyi.acg.componentmodel.task.TaskType;
import com.iqiyi.acg.task.AcgTaskManager;
import com.iqiyi.acg.task.R;
import com.iqiyi.acg.task.controller.SeedController;
import com.iqiyi.acg.task.controller.UserGrowController;
import com.iqiyi.dataloader.beans.task.UserPointTask;

public class DailyTaskDialog extends BaseTaskDialogFragment {
    private ImageView closeButton;
    private TextView titleText;
    private ViewGroup vitalityContainer;
    private TextView vitalityRewardText;
    private ViewGroup energyContainer;
    private TextView energyRewardText;
    private TextView noticeText;

    private TaskType taskType;
    /**
     * Comes from UserGrowController in setDialogArguments; while it is null, initView leaves the
     * layout's default content.
     */
    private UserPointTask.DataBean.DailyTaskBean dailyTask;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mDialogView = inflater.inflate(R.layout.dialogfragment_daily_task, null);
        closeButton = mDialogView.findViewById(R.id.dialog_daily_task_close);
        // Closes through the base class's performClose rather than dismissing the fragment
        // directly.
        closeButton.setOnClickListener(view -> performClose());

        titleText = mDialogView.findViewById(R.id.dialog_daily_task_title);
        vitalityContainer = mDialogView.findViewById(R.id.dialog_daily_task_vitality_container);
        vitalityRewardText = mDialogView.findViewById(R.id.dialog_daily_task_vitality_reward);
        energyContainer = mDialogView.findViewById(R.id.dialog_daily_task_energy_container);
        energyRewardText = mDialogView.findViewById(R.id.dialog_daily_task_energy_reward);
        noticeText = mDialogView.findViewById(R.id.dialog_result_notice);
        // This runs after every view lookup above, since initView writes to those views.
        initView();
        return mDialogView;
    }

    //标题与奖励，奖励部分分为“活力”,“能量”共两块
    private void initView(){
        if(dailyTask == null) {
            return;
        }

        // A null or empty description becomes an empty string before it is formatted into the
        // title.
        String title = TextUtils.isEmpty(dailyTask.getDesc()) ? "" : dailyTask.getDesc();
        titleText.setText(getResources().getString(R.string.daily_task_dialog_title, title));

        // Fuli feeds the "vitality" row and score feeds the "energy" row; an amount of 0 or less
        // hides that row entirely.
        if(dailyTask.getEvery_reward_fuli() > 0) {
            vitalityContainer.setVisibility(View.VISIBLE);
            vitalityRewardText.setText(getResources().getString(R.string.daily_task_dialog_reward_count, dailyTask.getEvery_reward_fuli()));
        } else {
            vitalityContainer.setVisibility(View.GONE);
        }

        if(dailyTask.getEvery_reward_score() > 0) {
            energyContainer.setVisibility(View.VISIBLE);
            energyRewardText.setText(getResources().getString(R.string.daily_task_dialog_reward_count, dailyTask.getEvery_reward_score()));
        } else {
            energyContainer.setVisibility(View.GONE);
        }

        // Each step is null-checked in turn; only a non-empty current seed string replaces the
        // notice, otherwise the layout's own notice text remains.
        if(SeedController.getInstance().getSeedStatus() != null
                && SeedController.getInstance().getSeedStatus().getData().getCurrentSeed() != null
                && SeedController.getInstance().getSeedStatus().getData().getCurrentSeed().length() > 0){
            noticeText.setText(getResources().getString(R.string.daily_task_dialog_bottom_has_seed));
        }
    }

    @Override
    public void onShow() {
        super.onShow();
        // This runs each time the dialog is shown, using the type resolved in setDialogArguments.
        AcgTaskManager.INSTANCE.executeDailyTask(taskType);
    }

    @Override
    public DailyTaskDialog setDialogArguments(@Nullable Bundle argument) {
        super.setDialogArguments(argument);
        // A missing "TASK_TYPE" key falls back to TASK_NULL's code before it is mapped back to a
        // TaskType.
        int taskTypeCode = argument.getInt("TASK_TYPE", TaskType.TASK_NULL.getTaskType());
        taskType = TaskType.getTaskType(taskTypeCode);
        // Looked up once when the arguments are set, so the dialog shows the controller's data as
        // it was at that moment.
        dailyTask = UserGrowController.getInstance().getDailyTask(taskType); // 从控制器中获取DailyTask
        return this;
    }
}
