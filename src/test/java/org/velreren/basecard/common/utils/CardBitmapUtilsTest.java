package org.velreren.basecard.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The backgrounds of cards: a white mask leaves the bitmap as it is, another colour darkens a copy
 * and not the caller's bitmap; the scaled blur shrinks by the ratio and spreads a bright spot.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CardBitmapUtilsTest {

    private static Bitmap filled(int width, int height, int color) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    @Test
    public void maskIsAppliedToACopyAndWhiteMeansNone() {
        Bitmap source = filled(4, 4, Color.WHITE);

        assertSame(source, CardBitmapUtils.getMaskBitmap(source, Color.WHITE));

        Bitmap masked = CardBitmapUtils.getMaskBitmap(source, Color.rgb(128, 128, 128));
        assertNotSame(source, masked);
        assertEquals(Color.WHITE, source.getPixel(1, 1));
        int red = Color.red(masked.getPixel(1, 1));
        assertTrue("masked red " + red, red > 100 && red < 160);
    }

    @Test
    public void scaledBlurShrinksByTheRatioAndSpreadsABrightSpot() {
        Bitmap source = filled(40, 20, Color.BLACK);
        for (int x = 16; x < 24; x++) {
            for (int y = 8; y < 12; y++) {
                source.setPixel(x, y, Color.WHITE);
            }
        }

        Bitmap blurred = CardBitmapUtils.getScaledBlurBitmap(source, Color.WHITE, 2, 4);

        assertEquals(10, blurred.getWidth());
        assertEquals(5, blurred.getHeight());
        assertTrue(Color.red(blurred.getPixel(5, 2)) > 0);
        assertTrue(Color.red(blurred.getPixel(2, 2)) > 0);
        assertTrue(Color.red(blurred.getPixel(2, 2)) < Color.red(blurred.getPixel(5, 2)));
        assertEquals(Color.BLACK, source.getPixel(0, 0));
    }
}
