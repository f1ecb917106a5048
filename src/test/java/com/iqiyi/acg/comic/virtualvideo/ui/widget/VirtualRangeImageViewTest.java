package com.iqiyi.acg.comic.virtualvideo.ui.widget;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.iqiyi.acg.runtime.animation.AppGlobals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The range frame of the video editor, dragged by its left edge as a finger does.
 */
@RunWith(RobolectricTestRunner.class)
public class VirtualRangeImageViewTest {

    private static void layout(View root) {
        root.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1000, 100);
    }

    private static void drag(View view, float from, float to) {
        view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, from, 50, 0));
        view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, to, 50, 0));
        view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, to, 50, 0));
    }

    @Test
    public void draggingTheLeftEdgePastTheStartWidensTheFrameToTheStart() {
        AppGlobals.appContext = RuntimeEnvironment.getApplication();
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(page);
        VirtualRangeImageView range = new VirtualRangeImageView(page);
        root.addView(range, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        range.setMaxDuration(15000);
        range.setMinDuration(3000);
        range.setMTimeSizeUnit(0.05f);
        layout(root);
        assertEquals(750, range.getVisibleWidth());

        drag(range, 5, 305);
        layout(root);
        assertEquals(300, range.getLeft());
        assertEquals(450, range.getVisibleWidth());

        drag(range, 305, -195);
        layout(root);
        assertEquals(0, range.getLeft());
        assertEquals(750, range.getVisibleWidth());
    }
}
