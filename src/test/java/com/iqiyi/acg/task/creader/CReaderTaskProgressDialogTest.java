package com.iqiyi.acg.task.creader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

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
import java.util.Arrays;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The reader task progress dialogs, shown as their show() is called: the close button closes the
 * dialog and the dismiss listener hears of it once; the V1 dialog's title tells whether all the day's
 * tasks are done, and each row its task's state.
 */
@RunWith(RobolectricTestRunner.class)
public class CReaderTaskProgressDialogTest {

    private static AppCompatActivity activity() {
        AppGlobals.appContext = RuntimeEnvironment.getApplication();
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        controller.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        return controller.setup().get();
    }

    @Test
    public void theCloseButtonClosesTheDialogAndTellsTheListener() {
        AppCompatActivity activity = activity();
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

    @Test
    public void theV1TitleTellsAnUnfinishedDayAndEachRowItsState() {
        AppCompatActivity activity = activity();
        CReaderTask done = new CReaderTask();
        done.mFinished = true;
        done.mDuration = 60000;
        CReaderTask waiting = new CReaderTask();
        waiting.mDuration = 300000;

        CReaderTaskProgressDialogV1.show(activity, Arrays.asList(done, waiting), 1, null);
        ShadowLooper.idleMainLooper();
        CReaderTaskProgressDialogV1 dialog = (CReaderTaskProgressDialogV1) activity.getSupportFragmentManager()
                .findFragmentByTag("CReaderTaskProgressDialog");

        assertEquals("有奖阅读正在进行中", ((TextView) dialog.getView().findViewById(R.id.dialog_content_title)).getText().toString());
        RecyclerView list = dialog.getView().findViewById(R.id.dialog_task_progress_list);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        assertEquals("已完成", ((TextView) list.getChildAt(0).findViewById(R.id.creader_task_progress_item_end)).getText().toString());
        assertEquals("未开始", ((TextView) list.getChildAt(1).findViewById(R.id.creader_task_progress_item_end)).getText().toString());
    }
}
