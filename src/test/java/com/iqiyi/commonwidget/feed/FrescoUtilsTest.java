package com.iqiyi.commonwidget.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The feed images' helpers: the blurred backgrounds of the album and circle pages, and the views
 * sized to the image before it loads.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FrescoUtilsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void blurPostprocessorSpreadsALightStripeAndMasksIt() {
        Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLACK);
        for (int y = 0; y < 40; y++) {
            for (int x = 18; x <= 22; x++) {
                bitmap.setPixel(x, y, Color.WHITE);
            }
        }

        new FrescoUtils.BlurPostprocessor(context, false).process(bitmap);
        int centre = Color.red(bitmap.getPixel(20, 20));
        int near = Color.red(bitmap.getPixel(24, 20));
        assertTrue("the stripe is spread out", centre < 255 && centre > 0);
        assertEquals("evenly, inside the radius", centre, near);
        assertEquals("and not beyond it", 0, Color.red(bitmap.getPixel(0, 0)));

        Bitmap plain = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        plain.eraseColor(Color.WHITE);
        new FrescoUtils.BlurPostprocessor(context, true).process(plain);
        assertTrue("the mask darkens", Color.red(plain.getPixel(4, 4)) < 255);
        assertNotEquals(new FrescoUtils.BlurPostprocessor(context, true).getName(),
                new FrescoUtils.BlurPostprocessor(context, false).getName());
    }

    @Test
    public void resizeViewSetsTheSizeWithOrWithoutLayoutParams() {
        View view = new View(context);
        FrescoUtils.resizeView(300, 200, view);
        assertEquals(300, view.getLayoutParams().width);
        assertEquals(200, view.getLayoutParams().height);

        view.setLayoutParams(new ViewGroup.MarginLayoutParams(1, 1));
        FrescoUtils.resizeView(90, 160, view);
        assertTrue(view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams);
        assertEquals(160, view.getLayoutParams().height);
    }
}
