package org.velreren.basecore.utils;

import android.graphics.Bitmap;

/**
 * @deprecated use {@link com.velreren.baselib.utils.image.BitmapUtils}
 */
@Deprecated
public class BitmapUtils {

    private BitmapUtils() {
    }

    /** A blurred copy of the bitmap, the radius in pixels. */
    public static Bitmap createBlurBitmap(Bitmap source, int radius) {
        return com.velreren.baselib.utils.image.BitmapUtils.blur(null, source, radius);
    }

    /** Draws the colour over the (mutable) bitmap. */
    public static void addMask(Bitmap bitmap, int color) {
        com.velreren.baselib.utils.image.BitmapUtils.drawColorMask(bitmap, color);
    }
}
