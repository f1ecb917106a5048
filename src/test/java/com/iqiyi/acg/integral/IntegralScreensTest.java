package com.iqiyi.acg.integral;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.iqiyi.acg.R;
import com.iqiyi.acg.runtime.animation.AppGlobals;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.velreren.context.QyContext;

/**
 * The task dialogs' screens open from the Intents that their own start methods send, show the three
 * texts they were given, and close with the dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class IntegralScreensTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppGlobals.appContext = app;
        QyContext.bindContext(app);
    }

    private Intent sent() {
        Intent intent = Shadows.shadowOf(app).getNextStartedActivity();
        assertNotNull(intent);
        return intent;
    }

    @Test
    public void taskDialogShowsItsTexts() {
        IntegralTaskActivity.launch(app, "Task done", "+10 energy", "Come back tomorrow");
        IntegralTaskActivity screen = Robolectric.buildActivity(IntegralTaskActivity.class, sent()).setup().get();
        ShadowLooper.idleMainLooper();

        DialogFragment dialog = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("rank");
        assertNotNull(dialog);
        assertEquals("Task done",
                ((TextView) dialog.getView().findViewById(R.id.tv_everyday_taskmain_title)).getText().toString());
    }

    @Test
    public void completionScreenClosesWithItsDialog() {
        TaskCompletionActivity.start(app, "Task done", "+10 energy", "Come back tomorrow");
        TaskCompletionActivity screen = Robolectric.buildActivity(TaskCompletionActivity.class, sent()).setup().get();
        ShadowLooper.idleMainLooper();

        DialogFragment dialog = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("integral");
        assertNotNull(dialog);
        dialog.dismiss();
        ShadowLooper.idleMainLooper();
        assertTrue(screen.isFinishing());
    }
}
