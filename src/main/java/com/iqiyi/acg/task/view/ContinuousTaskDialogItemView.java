package com.iqiyi.acg.task.view;

import android.content.Context;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

import com.iqiyi.acg.task.R;

/**
 * One reward of the continuous sign-in dialog: its name and amount. The types are those of
 * ContinuousTaskDialogFragment's dailyRewards table: 1 and 4 chapters, 2, 5 and 6 fun days, 3
 * energy, 7 yuan qi.
 */
public class ContinuousTaskDialogItemView extends AppCompatTextView {

    public ContinuousTaskDialogItemView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
    }

    public void setReward(int type, int amount) {
        int name;
        switch (type) {
            case 1:
            case 4:
                name = R.string.continuous_task_item_reward_chapter;
                break;
            case 2:
                name = R.string.continuous_task_item_reward_fun_1;
                break;
            case 3:
                name = R.string.continuous_task_item_reward_energy;
                break;
            case 5:
                name = R.string.continuous_task_item_reward_fun_2;
                break;
            case 6:
                name = R.string.continuous_task_item_reward_fun_3;
                break;
            default:
                name = R.string.continuous_task_item_reward_yuan_qi;
                break;
        }
        setText(getResources().getString(name) + "+" + amount);
    }
}
