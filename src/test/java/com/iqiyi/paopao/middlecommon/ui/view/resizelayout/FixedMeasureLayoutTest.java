package com.iqiyi.paopao.middlecommon.ui.view.resizelayout;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View.MeasureSpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * paopao's FixedMeasureLayout keeps the tallest portrait height seen when the offered height
 * shrinks by at least a keyboard (more than 80dp), and takes smaller changes as they come.
 */
@RunWith(RobolectricTestRunner.class)
public class FixedMeasureLayoutTest {

    @Test
    public void aKeyboardSizedShrinkKeepsTheRememberedHeightASmallOneIsTaken() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FixedMeasureLayout layout = new FixedMeasureLayout(activity, null);
        layout.onSizeChanged(1000, 2000, 0, 0);

        layout.measure(MeasureSpec.makeMeasureSpec(1000, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(1200, MeasureSpec.EXACTLY));
        assertEquals(2000, layout.getMeasuredHeight());

        layout.measure(MeasureSpec.makeMeasureSpec(1000, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(1960, MeasureSpec.EXACTLY));
        assertEquals(1960, layout.getMeasuredHeight());
    }
}
