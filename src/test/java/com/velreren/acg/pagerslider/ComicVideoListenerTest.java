package com.velreren.acg.pagerslider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.velreren.acg.pagerslider.model.DeviceProperties;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * The RN pages' slide back (attached in onCreate, reset in onResume): a slow drag from the left
 * edge past a third of the screen closes the page; a shorter one puts the page back.
 */
@RunWith(RobolectricTestRunner.class)
public class ComicVideoListenerTest {

    private static final class Page {
        Activity activity;
        ViewGroup panel;
        View content;
    }

    private Page open() {
        Page page = new Page();
        page.activity = Robolectric.buildActivity(Activity.class).setup().get();
        page.activity.setContentView(new FrameLayout(page.activity));
        DeviceProperties handle = ComicVideoListener.attach(page.activity);
        handle.onResume(null);
        ViewGroup decor = (ViewGroup) page.activity.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 300, 500);
        page.panel = (ViewGroup) decor.getChildAt(0);
        page.content = page.panel.getChildAt(0);
        return page;
    }

    private void dragFromEdge(Page page, int toX, long stepMillis) {
        long down = SystemClock.uptimeMillis();
        page.panel.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 1, 200, 0));
        for (int x = 11; x <= toX; x += 10) {
            ShadowLooper.idleMainLooper(stepMillis, TimeUnit.MILLISECONDS);
            page.panel.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, 200, 0));
        }
        ShadowLooper.idleMainLooper(stepMillis, TimeUnit.MILLISECONDS);
        page.panel.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, toX, 200, 0));
        for (int i = 0; i < 60; i++) {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            page.panel.computeScroll();
        }
    }

    @Test
    public void aDragPastAThirdClosesThePageAndAShortOneSlidesItBack() {
        Page shortDrag = open();
        dragFromEdge(shortDrag, 71, 200);
        assertFalse(shortDrag.activity.isFinishing());
        assertEquals(0, shortDrag.content.getLeft());

        Page longDrag = open();
        dragFromEdge(longDrag, 161, 200);
        assertTrue(longDrag.activity.isFinishing());
    }
}
