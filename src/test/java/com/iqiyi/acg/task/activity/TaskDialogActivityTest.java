package com.iqiyi.acg.task.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.iqiyi.acg.componentmodel.task.TaskType;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.acg.task.R;
import com.iqiyi.acg.task.view.TaskRuleDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.velreren.context.QyContext;
import org.velreren.video.module.ModuleRegisterpassport;

/**
 * The task dialogs' host opens the dialog that its extras name and closes with it; a task dialog
 * that needs a login closes the host at once when nobody is logged in.
 */
@RunWith(RobolectricTestRunner.class)
public class TaskDialogActivityTest {

    private Intent intentFor(Application app, int dialogType, TaskType taskType) {
        AppGlobals.appContext = app;
        QyContext.sAppContext = app;
        // (as the start's module table does)
        ModuleRegisterpassport.registerModules(app, app.getPackageName());
        // (the extras that AcgTaskManager.showDialog builds)
        Intent intent = new Intent(app, TaskDialogActivity.class);
        intent.putExtra("KEY_PAGE_SOURCE", "PAGE_HOME");
        intent.putExtra("DIALOG_TYPE", dialogType);
        intent.putExtra("TASK_TYPE", taskType.getTaskType());
        return intent;
    }

    @Test
    public void theRuleDialogOpensAndClosingItFinishesTheHost() {
        Application app = RuntimeEnvironment.getApplication();
        TaskDialogActivity host = Robolectric.buildActivity(TaskDialogActivity.class,
                intentFor(app, 4, TaskType.TASK_ALL_FREE_7)).setup().get();
        ShadowLooper.idleMainLooper();
        assertFalse(host.isFinishing());
        TaskRuleDialog rule = null;
        for (Fragment f : host.getSupportFragmentManager().getFragments()) {
            if (f instanceof TaskRuleDialog) {
                rule = (TaskRuleDialog) f;
            }
        }
        assertTrue(rule != null && rule.getView() != null);

        rule.getView().findViewById(R.id.dialog_task_close).performClick();
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
        assertTrue(host.isFinishing());
    }

    @Test
    public void aDailyTaskDialogWithNobodyLoggedInFinishesTheHost() {
        Application app = RuntimeEnvironment.getApplication();
        TaskDialogActivity host = Robolectric.buildActivity(TaskDialogActivity.class,
                intentFor(app, 1, TaskType.TASK_SIGN)).setup().get();
        assertTrue(host.isFinishing());
    }
}
