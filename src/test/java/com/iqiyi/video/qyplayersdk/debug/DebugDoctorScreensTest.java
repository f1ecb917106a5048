package com.iqiyi.video.qyplayersdk.debug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.iqiyi.video.qyplayersdk.R;
import com.iqiyi.video.qyplayersdk.debug.doctor.DebugDetailActivity;
import com.iqiyi.video.qyplayersdk.debug.doctor.DebugInfoActivity;
import com.iqiyi.video.qyplayersdk.debug.view.CoreDebugInfoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.velreren.context.QyContext;

/** The player's Debug button opens the doctor page of its instance; its rates entry opens the rate detail. */
@RunWith(RobolectricTestRunner.class)
public class DebugDoctorScreensTest {

    @Test
    public void theDebugButtonOpensTheDoctorAndItsRatesDetail() {
        Application app = RuntimeEnvironment.getApplication();
        QyContext.bindContext(app);
        RelativeLayout container = new RelativeLayout(app);
        new CoreDebugInfoView(container, "7");
        Button entrance = null;
        for (int i = 0; i < container.getChildCount(); i++) {
            View child = container.getChildAt(i);
            if (child instanceof Button) {
                entrance = (Button) child;
            }
        }
        entrance.performClick();

        Intent doctor = shadowOf(app).getNextStartedActivity();
        assertEquals(DebugInfoActivity.class.getName(), doctor.getComponent().getClassName());
        assertEquals("7", doctor.getStringExtra("instanceId"));
        DebugInfoActivity page = Robolectric.buildActivity(DebugInfoActivity.class, doctor).setup().get();

        page.findViewById(R.id.btn_rates).performClick();
        Intent detail = shadowOf(page).getNextStartedActivity();
        assertEquals(DebugInfoActivity.TYPE_RATE, detail.getIntExtra("type", 0));
        assertNull(detail.getStringExtra("detail"));
        DebugDetailActivity rates = Robolectric.buildActivity(DebugDetailActivity.class, detail).setup().get();
        assertEquals(View.VISIBLE, rates.findViewById(R.id.rl_rates_layout).getVisibility());
        assertEquals(View.GONE, rates.findViewById(R.id.tv_detail).getVisibility());
    }
}
