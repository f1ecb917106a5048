package com.iqiyi.commonwidget.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ClipImageViewTest {

    @Test
    public void jitterLeavesTheImageButASlowDragMovesIt() {
        ClipImageView view = new ClipImageView(RuntimeEnvironment.getApplication());
        view.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 200, 200);
        Bitmap bitmap = Bitmap.createBitmap(400, 800, Bitmap.Config.ARGB_8888);
        view.setImageDrawable(new BitmapDrawable(view.getResources(), bitmap), false);
        view.fitToClipBorder();
        float top = view.getClipMatrixValues()[Matrix.MTRANS_Y];

        touch(view, MotionEvent.ACTION_DOWN, 100);
        touch(view, MotionEvent.ACTION_MOVE, 102);
        assertEquals(top, view.getClipMatrixValues()[Matrix.MTRANS_Y], 0.01f);

        // Steps smaller than the slop still add up to a drag.
        for (int y = 105; y <= 150; y += 3) {
            touch(view, MotionEvent.ACTION_MOVE, y);
        }
        touch(view, MotionEvent.ACTION_UP, 150);
        assertTrue(view.getClipMatrixValues()[Matrix.MTRANS_Y] > top);
    }

    private static void touch(View view, int action, float y) {
        MotionEvent event = MotionEvent.obtain(0, 0, action, 100, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }
}
