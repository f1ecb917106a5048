/*
 * Shows a task rule dialog. setDialogArguments reads TASK_TYPE and looks up a description in the
 * UserPointTask cached by UserGrowController; only TASK_ALL_FREE_7 maps to one. onCreateView then
 * fills the title and description views, leaving the layout's own text wherever the stored value
 * is empty.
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
import com.iqiyi.acg.runtime.basewidget.dialog.AcgBaseDialogFragment;
import com.iqiyi.acg.task.R;
import com.iqiyi.acg.task.controller.UserGrowController;
import com.iqiyi.dataloader.beans.task.UserPointTask;

public class TaskRuleDialog extends BaseTaskDialogFragment{
    private String titleText;
    private String descText;

    /**
     * Does nothing for a null type, and does nothing when the controller has no task data loaded.
     */
    private void loadRuleDesc(TaskType taskType) {
        if (taskType == null) {
            return;
        }
        UserPointTask task = UserGrowController.getInstance().getUserPointTask();
        if (task != null && task.getData() != null) {
            UserPointTask.DataBean.ScoreRuleBean rule = task.getData().getScore_rule();
            switch (taskType) {
                // Other task types leave descText unchanged.
                case TASK_ALL_FREE_7:
                    descText = rule.free_all7day_desc;
                    break;
                default:
                    break;
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mDialogView = inflater.inflate(R.layout.dialogfragment_task_rule, null);
        TextView title = mDialogView.findViewById(R.id.dialog_task_rule_title);
        TextView desc = mDialogView.findViewById(R.id.dialog_task_rule_desc);
        // An empty title leaves the layout's default text in place.
        if (!TextUtils.isEmpty(titleText)) {
            title.setText(titleText);
        }
        // Same fallback as the title: an empty description keeps the layout text.
        if (!TextUtils.isEmpty(descText)) {
            desc.setText(descText);
        }

        ImageView closeBtn = mDialogView.findViewById(R.id.dialog_task_close);
        closeBtn.setOnClickListener((View view) -> performClose());

        return mDialogView;
    }

    @Override
    public AcgBaseDialogFragment setDialogArguments(@Nullable Bundle arguments) {
        super.setDialogArguments(arguments);
        if (arguments != null) {
            // A missing key falls back to the TASK_NULL code, which maps to no description.
            int taskType = arguments.getInt("TASK_TYPE", TaskType.TASK_NULL.getTaskType());
            TaskType task = TaskType.getTaskType(taskType);
            loadRuleDesc(task);
        }
        return this;
    }
}
