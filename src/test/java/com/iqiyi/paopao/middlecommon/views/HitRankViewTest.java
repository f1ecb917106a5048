package com.iqiyi.paopao.middlecommon.views;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The hit button shows the active text while hitting; the end state brings the rank toast up. */
@RunWith(RobolectricTestRunner.class)
public class HitRankViewTest {

    @Test
    public void theEndStateShowsTheRankToast() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        HitRankView view = new HitRankView(activity);
        activity.setContentView(view);

        view.updateState(1);
        assertEquals("Akl", view.btnHit.getText().toString());

        view.updateState(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Akk", view.btnHit.getText().toString());
        assertEquals(View.VISIBLE, view.rankToastText.getVisibility());
    }
}
