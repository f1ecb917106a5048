package org.velreren.basecore.imageloader.impl.fresco;

import android.content.Context;

/**
 * The bitmap cache of the low-memory mode: memoryCacheRatio of the app's memory class, at most
 * maxEntries bitmaps.
 */
public class QYBitmapMemorySupplier extends QYBitmapMemSupplier {
    public QYBitmapMemorySupplier(Context context, float memoryCacheRatio, int maxEntries) {
        super(memoryClassBytes(context) * memoryCacheRatio, maxEntries);
    }
}
