package com.iqiyi.acg.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import com.iqiyi.acg.march.March;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.dataloader.beans.task.TaskListBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.velreren.context.QyContext;
import org.velreren.video.module.ModuleRegisterpassport;

/**
 * "ACG_TASK_COMPONENT" hands out the timed-task progress dialog that the video detail page asks for
 * ("get_quest_dialog" with the task type and the day's task nodes): it tells the minutes done of
 * the nodes' total; with no parameters it answers no dialog. A seed reward asked for before the
 * seed status has loaded answers failure (5).
 */
@RunWith(RobolectricTestRunner.class)
public class TaskComponentQuestDialogTest {

    private AppCompatActivity activity;

    @Before
    public void setUp() {
        AppGlobals.appContext = RuntimeEnvironment.getApplication();
        QyContext.bindContext(AppGlobals.appContext);
        // (as the start's module table does: the local task time is kept per user)
        ModuleRegisterpassport.registerModules(AppGlobals.appContext, AppGlobals.appContext.getPackageName());
        March.start(RuntimeEnvironment.getApplication());
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        controller.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        activity = controller.setup().get();
    }

    @After
    public void tearDown() {
        March.destroy();
    }

    private static TaskListBean.GroupListBean node(String channel, int minutes, boolean done) {
        TaskListBean.GroupListBean node = new TaskListBean.GroupListBean();
        node.setChannelCode(channel);
        node.setLimitPerDay(1);
        node.setProcessCount(done ? 1 : 0);
        TaskListBean.ExtsBean ext = new TaskListBean.ExtsBean();
        ext.setName("count_down_value");
        ext.setValue(String.valueOf(minutes));
        node.setExts(Collections.singletonList(ext));
        return node;
    }

    @Test
    public void theVideoTaskDialogTellsTheMinutesDoneOfTheTotal() {
        ArrayList<TaskListBean.GroupListBean> nodes = new ArrayList<>();
        nodes.add(node("v5", 5, true));
        nodes.add(node("v10", 10, true));
        nodes.add(node("v15", 15, false));
        DialogFragment dialog = March.newRequest("ACG_TASK_COMPONENT", activity, "get_quest_dialog")
                .extra("KEY_TASK_TYPE", 2)
                .extra("data_list", (Serializable) nodes)
                .build().getResult();
        dialog.show(activity.getSupportFragmentManager(), "video_task");
        ShadowLooper.idleMainLooper();

        assertEquals("看动画领福利", ((TextView) dialog.getView().findViewById(R.id.tv_title_task_progress)).getText().toString());
        assertEquals("已累计观看(15/30)分钟",
                ((TextView) dialog.getView().findViewById(R.id.tv_subtitle_task_progress)).getText().toString());
        assertEquals("继续观看，好礼不断", ((TextView) dialog.getView().findViewById(R.id.tv_close_task_progress)).getText().toString());
    }

    @Test
    public void aSeedRewardAskedBeforeTheSeedStatusLoadsFails() {
        // (the seed status is loaded on the task center; here nothing has loaded it)
        Integer result = March.newRequest("ACG_TASK_COMPONENT", activity, "ACTION_TRIGGER_BY_BEHAVIOR")
                .extra("KEY_TRIGGER_BEHAVIOR", "BEHAVIOR_GET_SEED_TASK_REWARD")
                .extra("KEY_GET_TASK_REWARD_CHANNEL_CODE", "HELP_GROW")
                .build().getResult();
        assertEquals(Integer.valueOf(5), result);
    }

    @Test
    public void noParametersAnswerNoDialog() {
        assertNull(March.newRequest("ACG_TASK_COMPONENT", activity, "get_quest_dialog").setParams(null).build().getResult());
    }
}
