package com.velreren.zt.live.room.praise;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.velreren.zt.live.room.R;
import com.velreren.zt.live.room.utils.notification.NotificationCenter;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * The praise combo counts the room's praises while they come less than a second apart, showing the
 * count's digits (12: two digits), and goes a second after the last one.
 */
@RunWith(RobolectricTestRunner.class)
public class ComboViewTest {

    @Test
    public void theComboShowsTheCountsDigitsAndGoesASecondAfterTheLastPraise() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ComboView combo = new ComboView(activity);
        activity.setContentView(combo);

        for (int i = 0; i < 12; i++) {
            NotificationCenter.getInstance().postNotification(R.id.NID_ON_PRAISE_COUNT_INC);
            ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        }
        assertEquals(View.VISIBLE, combo.findViewById(R.id.num_0).getVisibility());
        assertEquals(View.VISIBLE, combo.findViewById(R.id.num_1).getVisibility());
        assertEquals(View.GONE, combo.findViewById(R.id.num_2).getVisibility());

        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(View.GONE, combo.findViewById(R.id.num_0).getVisibility());
        assertEquals(View.GONE, combo.findViewById(R.id.num_1).getVisibility());

        // a new combo starts from one again
        NotificationCenter.getInstance().postNotification(R.id.NID_ON_PRAISE_COUNT_INC);
        assertEquals(View.VISIBLE, combo.findViewById(R.id.num_0).getVisibility());
        assertEquals(View.GONE, combo.findViewById(R.id.num_1).getVisibility());
        // detached, the combo stops hearing the room's notifications
        ((ViewGroup) combo.getParent()).removeView(combo);
    }
}
