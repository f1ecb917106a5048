package org.velreren.basecard.common.utils;

import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * Hears each background drawable that UrlBitmapFetcher made from a url for a view, so that the
 * host can look for bitmaps too big for the view.
 */
public interface IBigBitmapListener {

    void collectBigBitmap(View view, Drawable drawable, String url);
}
