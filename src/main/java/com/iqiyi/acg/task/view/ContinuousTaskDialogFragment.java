/*
 * Shows a dialog listing the rewards granted for one day of a seven-day sign-in streak. onCreate
 * reads the day index (0–6) and two extra reward amounts from the arguments and clamps
 * out-of-range values to 0. onCreateView then adds up to three reward rows: the day's fixed entry
 * from the table, a yuan qi row, and an energy row. For day indexes 2 and 5, the table amount is
 * added to the energy row instead of getting its own row. setupWindow shifts the window by half
 * the status bar height.
 */
package com.iqiyi.acg.task.view;

import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.iqiyi.acg.basewidget.BaseCustomizeDialogFragment;
import com.iqiyi.acg.runtime.baseutils.ScreenUtils;
import com.iqiyi.acg.task.R;

public class ContinuousTaskDialogFragment extends BaseCustomizeDialogFragment {
    /**
     * Indexed by day 0–6. first is the type code passed to setReward and second is the amount;
     * indexes 2 and 5 use type 3, the same code as the energy row.
     */
    private static final Pair<Integer, Integer>[] dailyRewards;
    private int currentDay;
    private int yuanQiReward;
    private int energyReward;

    static {
        dailyRewards = new Pair[]{
                new Pair<>(1, 1),
                new Pair<>(2, 1),
                new Pair<>(3, 20),
                new Pair<>(4, 3),
                new Pair<>(5, 1),
                new Pair<>(3, 10),
                new Pair<>(6, 1)
        };
    }

    @Override
    protected void setupWindow() {
        int dialogHeight = ScreenUtils.getStatusBarHeight(getActivity());
        Window window = this.window;
        WindowManager.LayoutParams attributes = window.getAttributes();
        // The y offset drops by half the status bar height; for example, a 48 px bar gives a shift
        // of 24 px.
        attributes.y -= dialogHeight / 2;
        window.setAttributes(attributes);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // A missing key yields 0, and anything outside 0–6 is reset to 0, which keeps the
            // dailyRewards lookup in onCreateView in bounds.
            currentDay = args.getInt("DAY_CURRENT");
            // default 0
            if (currentDay < 0 || currentDay > 6) {
                currentDay = 0;
            }

            yuanQiReward = args.getInt("REWARD_TYPE_YUAN_QI", 0);
            // Negative amounts become 0, so the yuan qi row is simply not shown.
            yuanQiReward = yuanQiReward < 0 ? 0 : yuanQiReward;

            energyReward = args.getInt("REWARD_TYPE_ENERGY", 0);

            // default 0
            energyReward = energyReward < 0 ? 0 : energyReward;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialogfragment_task_continuous, null);
        rootView.findViewById(R.id.dialog_continuous_reward_close_btn)
                .setOnClickListener(v -> dismissAllowingStateLoss());

        LinearLayout rewardList = rootView.findViewById(R.id.dialog_continuous_reward_item_container);
        // The lookup cannot go out of bounds because onCreate confines currentDay to 0–6, and it
        // stays 0 when there are no arguments.
        int energyValue = dailyRewards[currentDay].second;

        // days 3 and 6 give energy, which is merged into the energy item below
        if (currentDay >= 0 && currentDay < 7 && currentDay != 2 && currentDay != 5 && energyValue > 0) {
            ContinuousTaskDialogItemView view = new ContinuousTaskDialogItemView(rootView.getContext());
            view.setReward(dailyRewards[currentDay].first, energyValue);
            rewardList.addView(view);
        }

        if (yuanQiReward > 0) {
            ContinuousTaskDialogItemView view = new ContinuousTaskDialogItemView(rootView.getContext());
            view.setReward(7, yuanQiReward);
            rewardList.addView(view);
        }

        // day3, day6的能量值需增加
        if (currentDay == 2 || currentDay == 5) {
            // For example, day index 2 with energyReward 5 gives 5 + 20 = 25, shown as one energy
            // row instead of two.
            energyReward += energyValue;
        }

        if (energyReward > 0) {
            ContinuousTaskDialogItemView view = new ContinuousTaskDialogItemView(rootView.getContext());
            view.setReward(3, energyReward);
            rewardList.addView(view);
        }

        return rootView;
    }
}
