package com.iqiyi.commonwidget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystem;

/**
 * The countdown shows the days left while at least a day remains. Its package is instrumented so
 * that its clock is the looper's.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.iqiyi.commonwidget")
public class CountdownViewTest {

    @Test
    public void theDayCountDropsOnceADayHasPassed() {
        CountdownView view = new CountdownView(RuntimeEnvironment.getApplication());
        view.onFinishInflate();
        TextView days = (TextView) view.getChildAt(2);
        view.setEndTime(ShadowSystem.currentTimeMillis() + 3 * 86400000L + 3600000L, "ended");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("3", days.getText().toString());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(61));
        assertEquals("2", days.getText().toString());
    }
}
