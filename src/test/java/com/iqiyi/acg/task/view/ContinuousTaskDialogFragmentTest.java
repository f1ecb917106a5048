package com.iqiyi.acg.task.view;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.iqiyi.acg.task.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * The sign-in reward dialog, shown as the task center shows it after a sign-in: on the third day
 * the day's energy joins the energy that the server gave, beside the yuan qi.
 */
@RunWith(RobolectricTestRunner.class)
public class ContinuousTaskDialogFragmentTest {

    @Test
    public void theThirdDayMergesTheDaysEnergyIntoOneItem() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // (as TaskCenterActivity builds it)
        ContinuousTaskDialogFragment dialog = new ContinuousTaskDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("DAY_CURRENT", 2);
        bundle.putInt("REWARD_TYPE_YUAN_QI", 4);
        bundle.putInt("REWARD_TYPE_ENERGY", 5);
        dialog.setArguments(bundle);
        dialog.showAllowingStateLoss(activity.getSupportFragmentManager(), "continuous_reward");
        ShadowLooper.idleMainLooper();

        LinearLayout rewards = dialog.getView().findViewById(R.id.dialog_continuous_reward_item_container);
        assertEquals(2, rewards.getChildCount());
        assertEquals("元气+4", ((TextView) rewards.getChildAt(0)).getText().toString());
        assertEquals("能量+25", ((TextView) rewards.getChildAt(1)).getText().toString());
    }
}
