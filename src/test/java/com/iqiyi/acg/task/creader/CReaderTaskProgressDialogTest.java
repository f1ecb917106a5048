package com.iqiyi.acg.task.creader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import androidx.appcompat.app.AppCompatActivity;

import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.acg.task.R;
import com.iqiyi.acg.task.creader.bean.CReaderTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The reader task progress dialog, shown as its show() is called: its close button closes it and
 * the dismiss listener hears of it once.
 */
@RunWith(RobolectricTestRunner.class)
public class CReaderTaskProgressDialogTest {

    @Test
    public void theCloseButtonClosesTheDialogAndTellsTheListener() {
        AppGlobals.appContext = RuntimeEnvironment.getApplication();
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        controller.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        AppCompatActivity activity = controller.setup().get();
        AtomicInteger dismissed = new AtomicInteger();

        CReaderTaskProgressDialog.show(activity, new ArrayList<CReaderTask>(), 0, d -> dismissed.incrementAndGet());
        ShadowLooper.idleMainLooper();
        CReaderTaskProgressDialog dialog = (CReaderTaskProgressDialog) activity.getSupportFragmentManager()
                .findFragmentByTag("CReaderTaskProgressDialog");
        assertNotNull(dialog);

        dialog.getView().findViewById(R.id.dialog_task_progress_close).performClick();
        // (the exit animation, then the close 50 ms after it)
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);

        assertNull(activity.getSupportFragmentManager().findFragmentByTag("CReaderTaskProgressDialog"));
        assertEquals(1, dismissed.get());
    }
}
