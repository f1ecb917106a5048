package org.velreren.basecore.widget.bubble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * The sign-in pages' bubble tip (passport's ToastHelper: above the agreement box, 3 s) shows its
 * message beside the anchor, answers a tap and closes itself after its display time; the danmaku
 * tip with auto dismiss off stays up.
 */
@RunWith(RobolectricTestRunner.class)
public class BubbleTips1Test {

    private View anchorIn(Activity activity) {
        FrameLayout root = new FrameLayout(activity);
        Button anchor = new Button(activity);
        root.addView(anchor, new FrameLayout.LayoutParams(200, 80, Gravity.CENTER));
        activity.setContentView(root);
        ShadowLooper.idleMainLooper();
        return anchor;
    }

    @Test
    public void aTipShowsItsMessageAnswersATapAndClosesAfterItsTime() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View anchor = anchorIn(activity);
        final int[] taps = {0};
        BubbleTips1 tips = new BubbleTips1.Builder(activity).setMessage(android.R.string.ok).setStyle(0).create();
        tips.setOutsideTouchable(true);
        tips.setDisplayTime(3000L);
        tips.setmOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                taps[0]++;
            }
        });
        tips.show(anchor, Gravity.TOP, Gravity.LEFT, 0);

        assertTrue(tips.isShowing());
        assertEquals(activity.getString(android.R.string.ok), tips.getMessageView().getText().toString());
        tips.getContentView().performClick();
        assertEquals(1, taps[0]);

        ShadowLooper.idleMainLooper(2900, TimeUnit.MILLISECONDS);
        assertTrue(tips.isShowing());
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        assertFalse(tips.isShowing());
    }

    @Test
    public void aTipWithoutAutoDismissStaysUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View anchor = anchorIn(activity);
        BubbleTips1 tips = new BubbleTips1.Builder(activity).setMessage("hot").setTouchOutside(true).create();
        tips.setAutoDismiss(false);
        tips.show(anchor, Gravity.BOTTOM, Gravity.LEFT, 95);

        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
        assertTrue(tips.isShowing());
        assertEquals(BubbleLinearLayout.ARROW_UP, ((BubbleLinearLayout) tips.getContentView()).getArrowOrientation());
    }
}
