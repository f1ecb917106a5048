package org.velreren.basecore.imageloader.impl.legacy;

import android.graphics.Bitmap;

/** A decoded bitmap in the legacy loader's memory cache, weighed by its bytes. */
public class BitmapResource extends Resource<Bitmap> {
    public BitmapResource(Bitmap bitmap) {
        super(bitmap);
    }

    @Override
    protected int calculateSize(Bitmap bitmap) {
        return bitmap == null ? 0 : getBitmapSize(bitmap);
    }
}
