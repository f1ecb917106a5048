package com.iqiyi.acg.runtime.base.swipeback;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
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
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** The swipe-back settings screen: its list sits in the swipe-back layout, a swipe to the right ends it. */
@RunWith(RobolectricTestRunner.class)
public class SwipeBackPreferenceActivityTest {

    @Test
    public void theListSitsInTheSwipeBackLayoutAndASwipeToTheRightEndsTheScreen() {
        Application app = RuntimeEnvironment.getApplication();
        Intent start = new Intent().setComponent(new ComponentName(app, SwipeBackPreferenceActivity.class));
        assertTrue(app.getPackageManager().resolveActivity(start, 0) != null);
        SwipeBackPreferenceActivity activity =
                Robolectric.buildActivity(SwipeBackPreferenceActivity.class, start).setup().get();

        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        assertTrue(decor.getChildAt(0) instanceof SwipeBackLayout);
        SwipeBackLayout layout = (SwipeBackLayout) decor.getChildAt(0);
        View list = activity.getListView();
        assertSame(list, activity.findViewById(android.R.id.list));
        View parent = list;
        while (parent.getParent() instanceof View && parent != layout) {
            parent = (View) parent.getParent();
        }
        assertSame(layout, parent);
        assertFalse(activity.isFinishing());

        // A quick swipe from the left edge across the whole width.
        long t = SystemClock.uptimeMillis();
        float y = layout.getHeight() / 2f;
        int width = layout.getWidth();
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, y, 0));
        for (int step = 1; step <= 10; step++) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + step * 10, MotionEvent.ACTION_MOVE, width * step / 10f, y, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, width, y, 0));
        Canvas canvas = new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888));
        for (int frame = 0; frame < 120 && !activity.isFinishing(); frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            decor.draw(canvas);
        }
        assertTrue(activity.isFinishing());
    }
}
