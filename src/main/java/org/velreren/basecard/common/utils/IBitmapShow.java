package org.velreren.basecard.common.utils;

import android.graphics.Bitmap;

/**
 * Takes the bitmap that CardBitmapUtils worked out in the background, on the view's UI thread
 * (null when there was none).
 */
public interface IBitmapShow {

    void showBitmap(Bitmap bitmap);
}
