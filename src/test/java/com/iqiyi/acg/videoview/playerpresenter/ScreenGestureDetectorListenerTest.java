package com.iqiyi.acg.videoview.playerpresenter;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;

import com.iqiyi.acg.videocomponent.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical drags on the right half of the player turn the volume up or down.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreenGestureDetectorListenerTest {

    @Test
    public void aShortUpwardDragAfterALongOneTurnsTheVolumeUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View gestureView = new View(activity);
        gestureView.setId(R.id.video_view);
        ScreenGestureDetectorListener listener = new ScreenGestureDetectorListener(activity, gestureView);
        List<Integer> directions = new ArrayList<>();
        listener.setPanelGestureOperator(new IPanelGestureOperator() {
            public void onGestureSingleTap() {}
            public void onGestureDoubleTap() {}
            public void onGestureVolumeScroll(int direction, float distance) { directions.add(direction); }
            public void onGestureBrightnessScroll(int direction, float distance) {}
            public void onGestureSeekScroll(int direction, int distance) {}
            public void onStopVolumeScroll(int direction, float distance) {}
            public void onStopBrightnessScroll(int completeCancel, float distance) {}
            public void onStopSeekScroll(int completeCancel, int distance) {}
            public void onFling(int direction) {}
        });

        dragUp(listener, 100);
        directions.clear();
        dragUp(listener, 10);

        assertEquals(2, directions.size());
        for (int direction : directions) {
            assertEquals(1, direction); // volume up
        }
    }

    /** Four moves upward from y 1000, each step pixels higher, then the finger lifts. */
    private static void dragUp(ScreenGestureDetectorListener listener, int step) {
        MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 800, 1000, 0);
        listener.onTouch(down);
        listener.onDown(down);
        for (int i = 1; i <= 4; i++) {
            MotionEvent move = MotionEvent.obtain(0, i * 10, MotionEvent.ACTION_MOVE, 800, 1000 - i * step, 0);
            listener.onTouch(move);
            listener.onScroll(down, move, 0, step);
        }
        listener.onTouch(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 800, 1000 - 4 * step, 0));
    }
}
