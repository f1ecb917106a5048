package com.iqiyi.acg.biz.cartoon.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The home countdown shows the time left until the end time it is given, and the ended text
 * once that time has passed.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeCountdownViewTest {

    @Test
    public void aNewEndTimeAfterTheEndShowsTheCountdownAgain() {
        HomeCountdownView view = new HomeCountdownView(RuntimeEnvironment.getApplication());
        view.onFinishInflate();
        TextView title = (TextView) view.getChildAt(0);
        view.setEndTime(System.currentTimeMillis() - 1000, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("已结束", title.getText().toString());

        view.setEndTime(System.currentTimeMillis() + 3 * 86400000L, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("距结束", title.getText().toString());
    }
}
