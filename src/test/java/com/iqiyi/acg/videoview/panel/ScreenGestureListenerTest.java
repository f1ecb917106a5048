package com.iqiyi.acg.videoview.panel;

import static org.junit.Assert.assertEquals;

import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/**
 * A fling reports a swipe only past the threshold, and in the direction the finger went.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreenGestureListenerTest {

    @Test
    public void shortFlingReportsNoSwipe() {
        List<Object> swipes = new ArrayList<>();
        ScreenGestureListener listener = new ScreenGestureListener(new View(RuntimeEnvironment.getApplication()));
        listener.setGestureOperator((IPanelGestureOperator) Proxy.newProxyInstance(
                IPanelGestureOperator.class.getClassLoader(), new Class<?>[]{IPanelGestureOperator.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("onSwipeReleased")) {
                        swipes.add(args[0]);
                    }
                    return null;
                }));

        // Five pixels to the left, well under the 20dp threshold.
        MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 200, 100, 0);
        MotionEvent up = MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 195, 100, 0);
        listener.onFling(down, up, -100, 0);

        assertEquals(0, swipes.size());
    }
}
