package com.iqiyi.paopao.widget.image;

import static org.junit.Assert.assertEquals;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** paopao's image grid: the square style (8) measures even before it has any image. */
@RunWith(RobolectricTestRunner.class)
public class NineGridLayoutTest {

    @Test
    public void theSquareStyleMeasuresWithoutImages() {
        NineGridLayout grid = new NineGridLayout(RuntimeEnvironment.getApplication());
        grid.setShowStyle(8);

        grid.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

        assertEquals(300, grid.getMeasuredWidth());
    }
}
