package org.velreren.video.qyskin.base;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.util.AttributeSet;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.velreren.video.qyskin.R;

/**
 * The auto-size layouts: with auto mode 0 and a level, the size given in design px (twice dp)
 * becomes the view's exact size at the standard font; in the default mode 1 the parent's spec
 * stands.
 */
@RunWith(RobolectricTestRunner.class)
public class AutoViewHelperTest {

    private static View measured(String mode) {
        Activity activity = Robolectric.setupActivity(Activity.class);
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.qyAutoMode, mode)
                .addAttribute(R.attr.qyAutoSize, "40")
                .addAttribute(R.attr.qyAutoLevel, "1")
                .build();
        FrameLayoutAutoView view = new FrameLayoutAutoView(activity, attrs);
        view.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.AT_MOST));
        return view;
    }

    @Test
    public void autoModeSizesTheViewAndTheDefaultModeLeavesIt() {
        View auto = measured("0");
        int expected = Math.round(20 * auto.getResources().getDisplayMetrics().density);
        assertEquals(expected, auto.getMeasuredWidth());
        assertEquals(expected, auto.getMeasuredHeight());

        View plain = measured("1");
        assertEquals(0, plain.getMeasuredWidth());
        assertEquals(0, plain.getMeasuredHeight());
    }
}
