package com.iqiyi.acg.biz.cartoon.view.mine;

import static org.junit.Assert.assertNotEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The rabbit head, laid out for the first time and drawn, shows its background in the corner
 * that the ears and the dome leave free.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HeadViewTest {

    @Test
    public void theFirstLayoutDrawsTheBackground() {
        HeadView head = new HeadView(RuntimeEnvironment.getApplication());
        head.measure(View.MeasureSpec.makeMeasureSpec(360, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        head.layout(0, 0, 360, 200);
        Bitmap screen = Bitmap.createBitmap(360, 200, Bitmap.Config.ARGB_8888);
        head.draw(new Canvas(screen));
        assertNotEquals(Color.TRANSPARENT, screen.getPixel(2, 2));
    }
}
