package com.iqiyi.acg.biz.cartoon.main.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;

import com.iqiyi.acg.R;
import com.iqiyi.acg.biz.cartoon.helper.ReportHelper;
import com.iqiyi.acg.runtime.animation.AppGlobals;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.velreren.context.QyContext;

/**
 * The feed report screen opens from its start: a reason enables submit, a refusal keeps the screen
 * open for another try, and a success closes it with RESULT_OK.
 */
@RunWith(RobolectricTestRunner.class)
public class CommunityReportActivityTest {

    @Test
    public void feedReportOpensFromItsStartAndClosesOnSuccess() {
        AppGlobals.appContext = RuntimeEnvironment.getApplication();
        QyContext.bindContext(RuntimeEnvironment.getApplication());
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        CommunityReportActivity.start(host, "f1", "w1");
        Intent intent = Shadows.shadowOf(host).getNextStartedActivityForResult().intent;
        assertNotNull(intent);
        CommunityReportActivity screen =
                Robolectric.buildActivity(CommunityReportActivity.class, intent).setup().get();

        ((CheckBox) screen.findViewById(R.id.report_reason_02)).setChecked(true);
        assertTrue(screen.findViewById(R.id.submit_report).isEnabled());

        EventBus.getDefault().post(new ReportHelper.ReportEvent(false, "busy"));
        ShadowLooper.idleMainLooper();
        assertFalse(screen.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, Shadows.shadowOf(screen).getResultCode());

        EventBus.getDefault().post(new ReportHelper.ReportEvent(true, null));
        ShadowLooper.idleMainLooper();
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(screen).getResultCode());
    }
}
