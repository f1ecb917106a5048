package com.iqiyi.commonwidget.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.commonwidget.R;
import com.iqiyi.dataloader.beans.task.CompleteTaskResult;
import com.iqiyi.dataloader.beans.task.TaskListBean;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The task reward tip the reader, the video pages and the task component show: the finished
 * task's tip with its focus words highlighted, the timed-task tip without the icon, and nothing
 * at all when there is no tip.
 */
@RunWith(RobolectricTestRunner.class)
public class RewardUtilTest {
    private static TaskListBean.ExtsBean ext(String name, String value) {
        TaskListBean.ExtsBean bean = new TaskListBean.ExtsBean();
        bean.setName(name);
        bean.setValue(value);
        return bean;
    }

    @Before
    public void setUp() {
        // the application sets it at start
        AppGlobals.appContext = RuntimeEnvironment.getApplication();
    }

    @Test
    public void questTipHighlightsItsFocusWordsAndAnEmptyTipShowsNothing() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CompleteTaskResult result = new CompleteTaskResult();
        result.setExts(Arrays.asList(ext("focus_value", "10"), ext("task_finish_tips", "阅读完成 +10")));
        RewardUtil.INSTANCE.questRewardToast(activity, result, null);

        Toast toast = ShadowToast.getLatestToast();
        TextView message = toast.getView().findViewById(R.id.tv_top_toast_message);
        assertEquals("阅读完成 +10", message.getText().toString());
        Spanned text = (Spanned) message.getText();
        ForegroundColorSpan[] spans = text.getSpans(0, text.length(), ForegroundColorSpan.class);
        assertEquals(1, spans.length);
        assertEquals(text.toString().indexOf("10"), text.getSpanStart(spans[0]));
        assertEquals(View.VISIBLE, toast.getView().findViewById(R.id.iv_top_toast_icon).getVisibility());

        ShadowToast.reset();
        CompleteTaskResult noTip = new CompleteTaskResult();
        noTip.setExts(Arrays.asList(ext("focus_value", "10")));
        RewardUtil.INSTANCE.questRewardToast(activity, noTip, "ignored when a result is given");
        RewardUtil.INSTANCE.timedTaskRewardToast(activity, "");
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void timedTaskTipHidesTheIcon() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RewardUtil.INSTANCE.timedTaskRewardToast(activity, "看满10分钟 +5");

        View view = ShadowToast.getLatestToast().getView();
        assertEquals("看满10分钟 +5", ((TextView) view.findViewById(R.id.tv_top_toast_message)).getText().toString());
        assertEquals(View.GONE, view.findViewById(R.id.iv_top_toast_icon).getVisibility());
    }
}
