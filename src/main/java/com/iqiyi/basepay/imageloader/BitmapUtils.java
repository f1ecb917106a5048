package com.iqiyi.basepay.imageloader;

import android.graphics.Bitmap;

/**
 * Bitmap steps for the cashier's images, written from its one caller (the pad QR view's pay-type
 * icons, decoded from the app's resources).
 */
public class BitmapUtils {

    /** The icon as decoded: nothing names a further step, so it is handed back as it is. */
    public static Bitmap processBitmap(Bitmap bitmap) {
        return bitmap;
    }
}
