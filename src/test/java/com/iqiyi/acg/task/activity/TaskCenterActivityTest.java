package com.iqiyi.acg.task.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.soloader.SoLoader;
import com.iqiyi.acg.R;
import com.iqiyi.acg.biz.cartoon.main.community.PublishLevelLowDialogFragment;
import com.iqiyi.acg.runtime.animation.AppGlobals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.velreren.context.QyContext;
import org.velreren.video.module.ModuleRegisterpassport;

/**
 * The community's "level too low" dialog sends its reader to the task center, which opens with the
 * user head above its task list and, signed out, shows the sign-in tip.
 */
@RunWith(RobolectricTestRunner.class)
public class TaskCenterActivityTest {

    @Test
    public void theLevelLowDialogOpensTheTaskCenter() {
        Application app = RuntimeEnvironment.getApplication();
        AppGlobals.appContext = app;
        QyContext.sAppContext = app;
        SoLoader.setInTestMode();
        Fresco.initialize(app);
        // (as the start's module table does)
        ModuleRegisterpassport.registerModules(app, app.getPackageName());

        FragmentActivity community = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PublishLevelLowDialogFragment dialog = new PublishLevelLowDialogFragment();
        dialog.show(community.getSupportFragmentManager(), "level_low");
        ShadowLooper.idleMainLooper();
        dialog.getView().findViewById(R.id.goTask).performClick();

        Intent intent = shadowOf(community).getNextStartedActivity();
        assertEquals(TaskCenterActivity.class.getName(), intent.getComponent().getClassName());
        TaskCenterActivity taskCenter = Robolectric.buildActivity(TaskCenterActivity.class, intent).setup().get();
        assertFalse(taskCenter.isFinishing());
        ListView list = taskCenter.findViewById(R.id.lv_taskcenter);
        assertTrue(list.getHeaderViewsCount() >= 2);
        assertTrue(taskCenter.findViewById(R.id.unlogin_container).isShown());
    }
}
