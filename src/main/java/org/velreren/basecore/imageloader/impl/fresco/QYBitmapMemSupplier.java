package org.velreren.basecore.imageloader.impl.fresco;

import android.app.ActivityManager;
import android.content.Context;

import com.facebook.common.internal.Supplier;
import com.facebook.common.util.ByteConstants;
import com.facebook.imagepipeline.cache.MemoryCacheParams;

/**
 * Size of the decoded bitmap cache: a share of the app's memory class, or the pipeline's usual
 * quarter of it scaled by a factor, with a bound on the number of entries.
 */
public class QYBitmapMemSupplier implements Supplier<MemoryCacheParams> {
    private static final int DEFAULT_MAX_ENTRIES = 256;

    private final MemoryCacheParams mParams;

    /** ratio: the share of the app's memory class the cache may take (0.25 = a quarter). */
    public QYBitmapMemSupplier(Context context, float ratio) {
        this(memoryClassBytes(context) * ratio, DEFAULT_MAX_ENTRIES);
    }

    /** factor: times the usual quarter of the app's memory class; maxEntries: at most that many bitmaps. */
    public QYBitmapMemSupplier(Context context, float factor, int maxEntries) {
        this(memoryClassBytes(context) * 0.25f * factor, maxEntries);
    }

    protected QYBitmapMemSupplier(float maxBytes, int maxEntries) {
        int size = (int) Math.min(Integer.MAX_VALUE, Math.max(0, maxBytes));
        mParams = new MemoryCacheParams(size, Math.max(1, maxEntries),
                Integer.MAX_VALUE, Integer.MAX_VALUE, Integer.MAX_VALUE);
    }

    protected static long memoryClassBytes(Context context) {
        ActivityManager am = context == null ? null
                : (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        int memoryClass = am != null ? am.getMemoryClass() : 64;
        return (long) memoryClass * ByteConstants.MB;
    }

    @Override
    public MemoryCacheParams get() {
        return mParams;
    }
}
