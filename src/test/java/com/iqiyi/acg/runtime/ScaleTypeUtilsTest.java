package com.iqiyi.acg.runtime;

import static org.junit.Assert.assertEquals;

import android.graphics.Matrix;
import android.graphics.Rect;

import com.facebook.drawee.drawable.ScalingUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The page widgets' image scale mode 3: the image covers its view and keeps its end in view. */
@RunWith(RobolectricTestRunner.class)
public class ScaleTypeUtilsTest {

    @Test
    public void wideImageCoversTheViewAndShowsItsRightEnd() {
        float[] values = transform(new Rect(0, 0, 50, 50), 100, 50);
        assertEquals(1f, values[Matrix.MSCALE_X], 0.001f);
        assertEquals(-50f, values[Matrix.MTRANS_X], 0.001f);
        assertEquals(0f, values[Matrix.MTRANS_Y], 0.001f);
    }

    @Test
    public void smallTallImageIsEnlargedAndShowsItsBottomEnd() {
        float[] values = transform(new Rect(10, 20, 110, 70), 20, 40);
        // Covering the 100 x 50 view takes a factor of 5 (the width); the 200 high image ends at
        // the view's bottom.
        assertEquals(5f, values[Matrix.MSCALE_Y], 0.001f);
        assertEquals(10f, values[Matrix.MTRANS_X], 0.001f);
        assertEquals(70f - 200f, values[Matrix.MTRANS_Y], 0.001f);
    }

    private static float[] transform(Rect parent, int childWidth, int childHeight) {
        ScalingUtils.ScaleType type = ScaleTypeUtils.getCustomScaleType();
        Matrix matrix = new Matrix();
        type.getTransform(matrix, parent, childWidth, childHeight, 0.5f, 0.5f);
        float[] values = new float[9];
        matrix.getValues(values);
        return values;
    }
}
