package com.iqiyi.acg.usercenter.welfare.daily;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.iqiyi.dataloader.beans.task.TaskListBean;

import java.util.ArrayList;
import java.util.List;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.soloader.SoLoader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The welfare page's seven-day sign-in row: which day reads "today" depends on whether today's
 * sign-in is done, and the days up to the signed count are shown as claimed.
 */
@RunWith(RobolectricTestRunner.class)
public class DailyTaskAdapterTest {

    @Before
    public void setUp() {
        // the reward icon is a drawee view (Fresco, no native libraries here: SoLoader's test mode)
        SoLoader.setInTestMode();
        Fresco.initialize(RuntimeEnvironment.getApplication());
    }

    private static List<TaskListBean.RewardItemDetailListBean> week() {
        List<TaskListBean.RewardItemDetailListBean> days = new ArrayList<>();
        for (int day = 1; day <= 7; day++) {
            TaskListBean.RewardItemDetailListBean bean = new TaskListBean.RewardItemDetailListBean();
            bean.setSignDay(day);
            bean.setItemCount(day * 10);
            days.add(bean);
        }
        return days;
    }

    private static DailyTaskAdapter.DailyTaskViewHolder bind(DailyTaskAdapter adapter, int position) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DailyTaskAdapter.DailyTaskViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(activity), 0);
        adapter.onBindViewHolder(holder, position);
        return holder;
    }

    @Test
    public void beforeTodaysSignInTheNextDayIsTodayAndEarlierDaysAreClaimed() {
        DailyTaskAdapter adapter = new DailyTaskAdapter();
        adapter.setData(week(), 2, 0);
        assertEquals(7, adapter.getItemCount());

        DailyTaskAdapter.DailyTaskViewHolder signed = bind(adapter, 1);
        assertEquals("第2天", signed.getBinding().dayText.getText().toString());
        assertFalse(signed.getBinding().bgLayout.isEnabled());
        assertEquals(View.VISIBLE, signed.getBinding().signInIcon.getVisibility());

        DailyTaskAdapter.DailyTaskViewHolder today = bind(adapter, 2);
        assertEquals("今天", today.getBinding().dayText.getText().toString());
        assertEquals("+30", today.getBinding().rewardText.getText().toString());
        assertTrue(today.getBinding().bgLayout.isEnabled());
        assertEquals(View.GONE, today.getBinding().signInIcon.getVisibility());
    }

    @Test
    public void afterTodaysSignInTheLastSignedDayIsTodayAndClaimed() {
        DailyTaskAdapter adapter = new DailyTaskAdapter();
        adapter.setData(week(), 3, 1);

        DailyTaskAdapter.DailyTaskViewHolder today = bind(adapter, 2);
        assertEquals("今天", today.getBinding().dayText.getText().toString());
        assertFalse(today.getBinding().bgLayout.isEnabled());

        assertEquals("第4天", bind(adapter, 3).getBinding().dayText.getText().toString());
    }
}
