package com.iqiyi.acg.runtime.base.swipeback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.iqiyi.danmaku.widget.swipeback.SwipeBackLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * The swipe-back screens: the page sits in the swipe-back layout, sliding it out ends the
 * screen, and a short swipe from the edge puts the page back.
 */
@RunWith(RobolectricTestRunner.class)
public class SwipeBackActivityTest {

    /** Runs two seconds of frames: the layout slides on as it is drawn. */
    private static void settle(SwipeBackActivity activity) {
        View decor = activity.getWindow().getDecorView();
        Canvas canvas = new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888));
        for (int frame = 0; frame < 120; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            decor.draw(canvas);
        }
    }

    @Test
    public void thePageSitsInTheSwipeBackLayoutAndSlidingItOutEndsTheScreen() {
        SwipeBackActivity activity = Robolectric.buildActivity(SwipeBackActivity.class).setup().get();
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        assertTrue(decor.getChildAt(0) instanceof SwipeBackLayout);
        assertTrue(decor.getChildAt(0) == activity.getSwipeBackLayout());

        activity.scrollToFinishActivity();
        settle(activity);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aShortSwipeFromTheEdgePutsThePageBack() {
        SwipeBackActivity activity = Robolectric.buildActivity(SwipeBackActivity.class).setup().get();
        SwipeBackLayout layout = activity.getSwipeBackLayout();
        View page = layout.getChildAt(0);
        long t = SystemClock.uptimeMillis();
        float y = layout.getHeight() / 2f;
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, y, 0));
        // A slow swipe (100 px a second) to a fifth of the width: neither far nor fast enough.
        for (int x = 10; x <= 60; x += 10) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + x * 10, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 610, MotionEvent.ACTION_UP, 60, y, 0));
        assertTrue(page.getLeft() > 0);
        settle(activity);
        assertEquals(0, page.getLeft());
        assertFalse(activity.isFinishing());
    }
}
