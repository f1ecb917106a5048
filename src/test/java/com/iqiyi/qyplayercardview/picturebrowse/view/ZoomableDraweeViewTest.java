package com.iqiyi.qyplayercardview.picturebrowse.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.view.SimpleDraweeView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The picture browser's zoom: two fingers spreading zoom the picture around them, the picture
 * keeps covering the view while zoomed (and the pager around it may not take the drag), and
 * pinching back below the full picture returns to it, giving swipes back to the pager. Nothing
 * zooms before the picture is there.
 */
@RunWith(RobolectricTestRunner.class)
public class ZoomableDraweeViewTest {
    private ZoomableDraweeView view;
    private ZoomableController controller;
    private long downTime;
    private Boolean pagerMayIntercept;

    @Before
    public void setUp() {
        SimpleDraweeView.initialize(() -> null);
        Context context = RuntimeEnvironment.getApplication();
        view = new ZoomableDraweeView(context, new GenericDraweeHierarchyBuilder(context.getResources()).build());
        FrameLayout pager = new FrameLayout(context) {
            @Override
            public void requestDisallowInterceptTouchEvent(boolean disallow) {
                pagerMayIntercept = !disallow;
            }
        };
        pager.addView(view, 400, 400);
        pager.layout(0, 0, 400, 400);
        view.layout(0, 0, 400, 400);
        controller = view.getZoomableController();
    }

    /** What the view does once its final image is set: a 400x200 picture fitted in the middle. */
    private void pictureShown() {
        controller.setImageBounds(new RectF(0, 100, 400, 300));
        controller.setViewBounds(new RectF(0, 0, 400, 400));
        controller.setEnabled(true);
    }

    private boolean pinch(float fromSpan, float toSpan) {
        downTime = SystemClock.uptimeMillis();
        boolean used = view.onTouchEvent(event(MotionEvent.ACTION_DOWN, 1, fromSpan));
        view.onTouchEvent(event(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, fromSpan));
        view.onTouchEvent(event(MotionEvent.ACTION_MOVE, 2, (fromSpan + toSpan) / 2));
        view.onTouchEvent(event(MotionEvent.ACTION_MOVE, 2, toSpan));
        view.onTouchEvent(event(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, toSpan));
        view.onTouchEvent(event(MotionEvent.ACTION_UP, 1, toSpan));
        return used;
    }

    /** Fingers on a horizontal line through the view's centre, span apart. */
    private MotionEvent event(int action, int pointers, float span) {
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[pointers];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[pointers];
        for (int i = 0; i < pointers; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = 200 + (i == 0 ? -span / 2 : span / 2);
            coords[i].y = 200;
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        return MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, pointers, props, coords,
                0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void spreadingFingersZoomThePictureAndPinchingBackRestoresIt() {
        pictureShown();

        assertTrue(pinch(100, 200));
        assertEquals(2f, controller.getScaleFactor(), 0.01f);
        RectF shown = new RectF(0, 100, 400, 300);
        controller.getTransform().mapRect(shown);
        assertTrue("covers the view's width", shown.left <= 0.5f && shown.right >= 399.5f);
        assertEquals("zoomed around the fingers", 200f, shown.centerX(), 0.5f);
        assertFalse("the pager leaves the drag to the picture", pagerMayIntercept);

        pinch(200, 50);
        assertEquals("not below the whole picture", 1f, controller.getScaleFactor(), 0.01f);
        float[] values = new float[9];
        controller.getTransform().getValues(values);
        assertEquals(0f, values[Matrix.MTRANS_X], 0.5f);
        assertEquals(0f, values[Matrix.MTRANS_Y], 0.5f);
        assertTrue("swipes go to the pager again", pagerMayIntercept);
    }

    @Test
    public void nothingZoomsBeforeThePictureIsThere() {
        assertFalse(pinch(100, 200));
        assertTrue(controller.isIdentity());
    }
}
