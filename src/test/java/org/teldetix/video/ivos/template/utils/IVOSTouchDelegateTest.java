package org.teldetix.video.ivos.template.utils;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * A template button's enlarged touch area: a press that starts in it and then moves away and
 * lifts outside it does not click the button.
 */
@RunWith(RobolectricTestRunner.class)
public class IVOSTouchDelegateTest {

    private FrameLayout root;
    private final AtomicInteger clicks = new AtomicInteger();

    private void setUpButton() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        root = new FrameLayout(activity);
        View button = new View(activity);
        button.setOnClickListener(v -> clicks.incrementAndGet());
        root.addView(button, new FrameLayout.LayoutParams(100, 40));
        activity.setContentView(root);
        ShadowLooper.idleMainLooper();
        new IVOSTouchDelegate(root).addDelegateItem(button, 20, 20, 20, 20);
    }

    private void touch(int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        root.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void aPressThatLeavesTheAreaDoesNotClick() {
        setUpButton();
        touch(MotionEvent.ACTION_DOWN, 110, 20);
        touch(MotionEvent.ACTION_MOVE, 400, 300);
        touch(MotionEvent.ACTION_UP, 400, 300);
        ShadowLooper.idleMainLooper();
        assertEquals(0, clicks.get());
    }
}
