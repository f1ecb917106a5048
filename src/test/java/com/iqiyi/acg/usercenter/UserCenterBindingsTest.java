package com.iqiyi.acg.usercenter;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.view.LayoutInflater;

import com.iqiyi.acg.usercenter.databinding.ActivityEnergyCoinPlayCostBinding;
import com.iqiyi.acg.usercenter.databinding.ActivityRewardListBinding;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The user center's screens bind their views by id: a binding throws when its layout lacks a view
 * it looks up, so the screens would not open. The reward records and the energy coin records.
 */
@RunWith(RobolectricTestRunner.class)
public class UserCenterBindingsTest {

    @Test
    public void theRecordScreensFindEveryViewTheyBind() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        LayoutInflater inflater = activity.getLayoutInflater();

        ActivityRewardListBinding rewards = ActivityRewardListBinding.inflate(inflater);
        assertNotNull(rewards.rewardList);
        assertNotNull(rewards.loadingView);
        assertSame(rewards.getRoot(), rewards.backImage.getRootView());

        ActivityEnergyCoinPlayCostBinding costs = ActivityEnergyCoinPlayCostBinding.inflate(inflater);
        assertNotNull(costs.energyCoinPlayCostViewpager);
        assertNotNull(costs.energyCoinPlayCostListTab);
    }
}
