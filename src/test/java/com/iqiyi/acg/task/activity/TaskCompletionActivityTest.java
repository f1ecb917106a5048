package com.iqiyi.acg.task.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.iqiyi.acg.runtime.animation.AppGlobals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/**
 * The task-done prompt is a screen that only carries its dialog: recreated while the dialog shows,
 * it keeps the one dialog, and closing that dialog closes the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class TaskCompletionActivityTest {

    @Test
    public void aRecreatedPromptKeepsOneDialogThatClosesIt() {
        Application app = RuntimeEnvironment.getApplication();
        AppGlobals.appContext = app;
        Intent intent = new Intent(app, TaskCompletionActivity.class).putExtra("type", 1000)
                .putExtra("top", "Task done").putExtra("center", "+10 energy").putExtra("bottom", "Come back tomorrow");
        ActivityController<TaskCompletionActivity> controller =
                Robolectric.buildActivity(TaskCompletionActivity.class, intent).setup();
        ShadowLooper.idleMainLooper();

        controller.recreate();
        ShadowLooper.idleMainLooper();
        TaskCompletionActivity screen = controller.get();
        List<Fragment> dialogs = new ArrayList<>();
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if ("integral".equals(f.getTag())) {
                dialogs.add(f);
            }
        }
        assertEquals(1, dialogs.size());

        ((TaskCompletionActivity.TaskCompleteFragment) dialogs.get(0)).dismiss();
        ShadowLooper.idleMainLooper();
        assertTrue(screen.isFinishing());
    }
}
