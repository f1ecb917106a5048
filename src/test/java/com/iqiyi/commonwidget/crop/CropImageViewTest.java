package com.iqiyi.commonwidget.crop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The GIF cut page's crop window: its shape follows the chosen ratio and a drag never takes it
 * out of the video.
 */
@RunWith(RobolectricTestRunner.class)
public class CropImageViewTest {
    private CropImageView view;

    @Before
    public void setUp() {
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        view = new CropImageView(RuntimeEnvironment.getApplication());
        parent.addView(view);
        view.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1000, 800);
    }

    private void drag(float fromX, float fromY, float toX, float toY) {
        long t = SystemClock.uptimeMillis();
        view.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        view.onTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, toX, toY, 0));
        view.onTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, toX, toY, 0));
    }

    @Test
    public void squareWindowStaysSquareWhenACornerIsDragged() {
        view.setAspectRatio(1, 1);
        Rect start = view.getCroppedImageRect();
        assertEquals(640, start.width());
        assertEquals(640, start.height());
        assertEquals(500, start.centerX());

        drag(start.right, start.bottom, start.right + 60, start.bottom + 60);
        Rect after = view.getCroppedImageRect();
        assertEquals(after.width(), after.height(), 1);
        assertTrue(after.width() > start.width());
        assertTrue(after.bottom <= 800 && after.right <= 1000);
    }

    @Test
    public void windowMovedPastTheSideStopsAtIt() {
        view.setAspectRatio(4, 3);
        Rect start = view.getCroppedImageRect();
        drag(start.centerX(), start.centerY(), start.centerX() - 900, start.centerY());
        Rect after = view.getCroppedImageRect();
        assertEquals(0, after.left);
        assertEquals(start.width(), after.width());
        assertEquals(start.top, after.top);
    }
}
