package com.iqiyi.commonwidget.photoview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.RectF;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.commonwidget.photoview.listener.DoubleTapListener;
import com.iqiyi.commonwidget.photoview.listener.PhotoViewListeners;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The zoom that the comic reader and the photo viewers drive: a tall page fitted to the width and
 * shown from its top, the scale range they widen, double taps stepping through the scales, and
 * taps told apart on and off the photo.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoDraweeViewTest {
    private PhotoDraweeView view;

    @Before
    public void setUp() {
        SimpleDraweeView.initialize(() -> null);
        Context context = RuntimeEnvironment.getApplication();
        view = new PhotoDraweeView(context, new GenericDraweeHierarchyBuilder(context.getResources()).build());
        view.layout(0, 0, 1000, 2000);
    }

    private static MotionEvent tap(float x, float y) {
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0);
    }

    @Test
    public void tallPageFillsTheWidthFromItsTopAndResetRestoresTheRange() {
        // The reader's fit: a 1000x4000 page on a 1000x2000 view is 500 wide at scale 1, so it is
        // zoomed by 2 with the scale range widened by the same factor.
        view.reset();
        view.setScaleRange(view.getMinimumScale() * 2, view.getMaximumScale() * 2);
        view.update(1000, 4000);
        view.setScale(2f);

        assertEquals(2f, view.getScale(), 0.001f);
        assertEquals(2f, view.getMinimumScale(), 0.001f);
        assertEquals(6f, view.getMaximumScale(), 0.001f);
        RectF rect = view.getAttacher().getDisplayRect();
        assertEquals("as wide as the view", 1000f, rect.width(), 0.5f);
        assertEquals("its top first", 0f, rect.top, 0.5f);

        view.reset();
        assertEquals(1f, view.getScale(), 0.001f);
        assertEquals(1f, view.getMinimumScale(), 0.001f);
        assertEquals(3f, view.getMaximumScale(), 0.001f);
    }

    @Test
    public void doubleTapsStepMediumMaximumMinimumAndTellTheListener() {
        view.update(1000, 1000);
        List<String> heard = new ArrayList<>();
        view.setOnPhotoTapListener(new PhotoViewListeners.SimplePhotoTapListener() {
            @Override
            public void onDoubleTap(View v) {
                heard.add("double");
            }
        });
        DoubleTapListener taps = new DoubleTapListener(view.getAttacher());

        taps.onDoubleTap(tap(500, 1000));
        assertEquals(2f, view.getScale(), 0.001f);
        taps.onDoubleTap(tap(500, 1000));
        assertEquals(3f, view.getScale(), 0.001f);
        taps.onDoubleTap(tap(500, 1000));
        assertEquals(1f, view.getScale(), 0.001f);
        assertEquals(3, heard.size());
    }

    @Test
    public void tapsOnThePhotoAndBesideItGoToTheirListeners() {
        // A 1000x500 photo fitted in the 1000x2000 view sits from y=750 to y=1250.
        view.update(1000, 500);
        List<String> heard = new ArrayList<>();
        view.setOnPhotoTapListener(new PhotoViewListeners.SimplePhotoTapListener() {
            @Override
            public void onPhotoTap(View v, float x, float y) {
                heard.add("photo " + Math.round(x * 100) + "," + Math.round(y * 100));
            }
        });
        view.setOnViewTapListener((v, x, y) -> heard.add("view " + Math.round(y)));
        DoubleTapListener taps = new DoubleTapListener(view.getAttacher());

        assertTrue(taps.onSingleTapConfirmed(tap(250, 1000)));
        assertTrue(taps.onSingleTapConfirmed(tap(250, 100)));
        assertEquals("photo 25,50", heard.get(0));
        assertEquals("view 100", heard.get(1));

        view.setOnPhotoTapListener(null);
        view.setOnViewTapListener(null);
        assertFalse("nobody to tell", taps.onSingleTapConfirmed(tap(250, 1000)));
    }
}
