package com.iqiyi.acg.biz.cartoon.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import com.iqiyi.acg.R;
import com.iqiyi.acg.biz.cartoon.helper.ReportHelper;
import com.iqiyi.acg.runtime.animation.AppGlobals;

import org.greenrobot.eventbus.EventBus;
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
 * The report screen opens from its comment-report start: submit waits for a reason (the "other"
 * reason only with its text), a report's success closes the screen with RESULT_OK, and a refusal
 * leaves it open to submit again.
 */
@RunWith(RobolectricTestRunner.class)
public class ComicReportActivityTest {

    private ComicReportActivity screen;

    @Before
    public void setUp() {
        AppGlobals.appContext = RuntimeEnvironment.getApplication();
        QyContext.bindContext(RuntimeEnvironment.getApplication());
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ComicReportActivity.startCommentReport(host, "c1");
        Intent intent = Shadows.shadowOf(host).getNextStartedActivityForResult().intent;
        assertNotNull(intent);
        screen = Robolectric.buildActivity(ComicReportActivity.class, intent).setup().get();
    }

    @Test
    public void submitWaitsForAReason() {
        assertFalse(screen.findViewById(R.id.submit_report).isEnabled());
        CheckBox ad = screen.findViewById(R.id.report_reason_01);
        ad.setChecked(true);
        assertTrue(screen.findViewById(R.id.submit_report).isEnabled());
        ad.setChecked(false);

        ((CheckBox) screen.findViewById(R.id.report_reason_05)).setChecked(true);
        assertFalse(screen.findViewById(R.id.submit_report).isEnabled());
        ((EditText) screen.findViewById(R.id.report_other_reason)).setText("spam");
        assertTrue(screen.findViewById(R.id.submit_report).isEnabled());
    }

    @Test
    public void successClosesTheScreenAndRefusalKeepsIt() {
        EventBus.getDefault().post(new ReportHelper.ReportEvent(false, "server busy"));
        ShadowLooper.idleMainLooper();
        assertFalse(screen.isFinishing());
        assertTrue(screen.findViewById(R.id.submit_report).isClickable());

        EventBus.getDefault().post(new ReportHelper.ReportEvent(true, null));
        ShadowLooper.idleMainLooper();
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(screen).getResultCode());
    }
}
