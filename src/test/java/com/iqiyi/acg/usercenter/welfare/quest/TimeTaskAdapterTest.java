package com.iqiyi.acg.usercenter.welfare.quest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.soloader.SoLoader;
import com.iqiyi.acg.usercenter.R;
import com.iqiyi.dataloader.beans.task.TimedTaskBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The small timed-task row: a task with progress keeps its title to one line, and a browsing task
 * lets its title wrap to two lines, also in a row that showed a task with progress before.
 */
@RunWith(RobolectricTestRunner.class)
public class TimeTaskAdapterTest {

    private static TimedTaskBean task(int taskType) {
        TimedTaskBean bean = new TimedTaskBean(1);
        bean.setTaskType(taskType);
        bean.setTitle("浏览福利页面十秒钟领取奖励");
        bean.setTargetValue(7);
        return bean;
    }

    @Test
    public void aRecycledSmallRowWrapsTheBrowsingTaskTitle() {
        SoLoader.setInTestMode();
        Fresco.initialize(RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TimeTaskAdapter adapter = new TimeTaskAdapter(null);
        TimeTaskAdapter.TimeTaskViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(activity), TimeTaskAdapter.TYPE_SMALL);
        TextView title = holder.itemView.findViewById(R.id.tv_title_time_task_small);

        holder.bindData(task(TimedTaskBean.SIGN_IN_TASK));
        holder.bindData(task(TimedTaskBean.BROWSING_TASK));

        assertFalse(title.isSingleLine());
        assertEquals(2, title.getMaxLines());
    }
}
