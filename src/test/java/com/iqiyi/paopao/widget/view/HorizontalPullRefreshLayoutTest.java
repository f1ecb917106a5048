package com.iqiyi.paopao.widget.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** The horizontal pull: a left drag past the head's threshold refreshes on release; a short one does not. */
@RunWith(RobolectricTestRunner.class)
public class HorizontalPullRefreshLayoutTest {

    private int refreshes;

    private HorizontalPullRefreshLayout layout() {
        Context context = RuntimeEnvironment.getApplication();
        HorizontalPullRefreshLayout layout = new HorizontalPullRefreshLayout(context);
        layout.addView(new View(context));
        layout.addView(new HorizontalPullHeadView(context));
        layout.onFinishInflate();
        layout.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        layout.layout(0, 0, 320, 200);
        layout.setListener(new HorizontalPullRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshes++;
            }
        });
        return layout;
    }

    private static void drag(View view, float toX) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, toX, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, toX, 100, 0));
    }

    @Test
    public void onlyAPullPastTheHeadRefreshes() {
        HorizontalPullRefreshLayout layout = layout();
        drag(layout, 295);
        assertEquals(0, refreshes);

        layout = layout();
        drag(layout, 200);
        assertEquals(1, refreshes);
        assertEquals(layout.getMaxOffset(), layout.getCurrentOffset(), 0f);
    }

    @Test
    public void aCancelledPullSpringsBack() {
        HorizontalPullRefreshLayout layout = layout();
        long t = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 100, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 250, 100, 0));
        assertTrue(layout.getCurrentOffset() > 0);
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_CANCEL, 250, 100, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertEquals(0f, layout.getCurrentOffset(), 0f);
        assertEquals(0, refreshes);
    }
}
