package com.iqiyi.commonwidget.comic;

import static org.junit.Assert.assertEquals;

import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.commonwidget.capture.editorsaver.draft.DraftClip;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class VideoRangeLayoutTest {

    @Test
    public void transitionClickReportsTheEndOfAFractionalClip() {
        AppGlobals.appContext = RuntimeEnvironment.getApplication();
        VideoRangeLayout layout = new VideoRangeLayout(AppGlobals.appContext);
        int[] heard = {-1};
        layout.setOnRangeChangeListener(new VideoRangeLayout.RangeChangeListener() {
            @Override public void onTransitionClicked(int index, int position, MusesTransition transition) {
                heard[0] = position;
            }
            @Override public void onRangeSelected(int index, boolean selected) {}
            @Override public void onRangeIndexChanged(int width) {}
            @Override public void onProgressChanged(int progress) {}
            @Override public void onRangesChanged(float[] ranges, int selectedIndex, int centerIndex) {}
            @Override public void onTouchStateChanged(boolean touched) {}
            @Override public void onDragStarted() {}
        });
        layout.setData(Arrays.asList(
                new TransitionClip(new DraftClip("1", "a.jpg", "a.mp4", "mp4", 0, 1500, 0)),
                new TransitionClip(new DraftClip("2", "b.jpg", "b.mp4", "mp4", 0, 2200, 0))),
                null, 1, new float[]{1.5f, 2.2f});

        // The one transition, between the clips, is the last child.
        layout.getChildAt(layout.getChildCount() - 1).performClick();

        assertEquals(1500, heard[0]);
    }
}
