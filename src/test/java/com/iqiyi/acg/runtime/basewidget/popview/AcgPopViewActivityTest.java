package com.iqiyi.acg.runtime.basewidget.popview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.Gravity;
import android.widget.TextView;

import com.iqiyi.acg.runtime.R;
import com.iqiyi.acg.runtime.animation.AppGlobals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The publish pages' first-use tip: the bean they fill opens the pop view screen, which shows the
 * title and the text as asked, and closes from its close button or the back key.
 */
@RunWith(RobolectricTestRunner.class)
public class AcgPopViewActivityTest {

    private ActivityController<AcgPopViewActivity> showTip() {
        Application app = RuntimeEnvironment.getApplication();
        AppGlobals.appContext = app;
        new AcgPopViewBean().setPopViewClass(AcgPopViewSingleTxtWithTitle.class.getName())
                .setExtra("PARAM_TITLE_TXT", "First post")
                .setExtra("PARAM_CONTENT_TXT", "Pick pictures, then write")
                .setExtra("PARAM_CONTENT_TXT_GRAVITY", Gravity.CENTER)
                .show();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(AcgPopViewActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(AcgPopViewActivity.class, started).setup();
    }

    @Test
    public void theTipShowsItsTitleAndTextAndClosesFromItsButton() {
        AcgPopViewActivity activity = showTip().get();
        TextView title = activity.findViewById(R.id.dialog_title_txt);
        TextView content = activity.findViewById(R.id.dialog_content_txt);
        assertEquals("First post", title.getText().toString());
        assertEquals("Pick pictures, then write", content.getText().toString());
        assertEquals(Gravity.CENTER, content.getGravity());
        assertFalse(activity.isFinishing());

        activity.findViewById(R.id.dialog_close_btn).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theBackKeyClosesTheTip() {
        AcgPopViewActivity activity = showTip().get();
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
