/*
 * An in-memory LRU cache of image resources, keyed by non-empty strings, whose capacity and entry
 * sizes are counted in kilobytes. put wraps a Bitmap in a BitmapResource and get unwraps it.
 * putResource and getResource store any Resource as it is. clear evicts every entry.
 * KiloByteBitmapCache.create computes the capacity once, at construction.
 */
package org.velreren.basecore.imageloader.impl.legacy;

import android.graphics.Bitmap;
import android.text.TextUtils;

import androidx.collection.LruCache;

import org.velreren.basecore.imageloader.ILog;

public class ImageMemoryCache {
    private static final String TAG = "ImageMemoryCache";

    static class KiloByteBitmapCache<K, V> extends LruCache<K, V> {
        private static final int DEFAULT_MEM_SIZE = 3072;
        private static final int KILOBYTE = 1024;

        private KiloByteBitmapCache(int maxSize) {
            super(maxSize);
        }

        /**
         * Entry weight in kilobytes plus one. A 4,000,000-byte bitmap gives 3906 + 1 = 3907.
         * Values that are neither Bitmap nor Resource weigh 1.
         */
        @Override
        protected int sizeOf(K key, V value) {
            int kilobytes = 1;
            if (value instanceof Bitmap) {
                kilobytes = Resource.getBitmapSize((Bitmap) value) / KILOBYTE;
            } else if (value instanceof Resource) {
                kilobytes = ((Resource) value).getSize() / KILOBYTE;
            } else {
                return kilobytes;
            }
            return kilobytes + 1;
        }

        public static <K, V> KiloByteBitmapCache<K, V> create(int memoryFraction, boolean adjustSize)
                throws IllegalArgumentException {
            // Fixed mode uses the smaller of the heap limit in KB and 3072, and ignores
            // memoryFraction. A 256 MB heap gives 262144, which is capped to 3072.
            int defaultMemSizeForKb = (int) (Runtime.getRuntime().maxMemory() / 1024L);
            if (defaultMemSizeForKb > 3072) {
                defaultMemSizeForKb = 3072;
            }
            if (adjustSize) {
                // Auto mode rejects zero and negative fractions and raises 1 to 2.
                if (memoryFraction <= 0) {
                    throw new IllegalArgumentException("Negative memory fractions are not allowed.");
                }
                if (memoryFraction < 2) {
                    memoryFraction = 2;
                }
                long freeMemSizeForKb = (Runtime.getRuntime().maxMemory() - Runtime.getRuntime().totalMemory()) / 1024L;
                // Free headroom (maxMemory minus totalMemory) in KB, divided by the fraction, then
                // clamped to 1024..12288. With a 256 MB max, 64 MB total and fraction 4: 196608 /
                // 4 = 49152, which is clamped to 12288.
                defaultMemSizeForKb = (int) freeMemSizeForKb / memoryFraction;
                if (defaultMemSizeForKb < 1024) {
                    defaultMemSizeForKb = 1024;
                }
                if (defaultMemSizeForKb > 12288) {
                    defaultMemSizeForKb = 12288;
                }
            }
            return new KiloByteBitmapCache(defaultMemSizeForKb);
        }
    }

    private final KiloByteBitmapCache<String, Resource<?>> mLruMemCache;

    /**
     * Fixed mode, so memoryFraction is neither validated nor used.
     */
    public ImageMemoryCache(int memoryFraction) {
        this.mLruMemCache = KiloByteBitmapCache.create(memoryFraction, false);
    }

    public ImageMemoryCache(int memoryFraction, boolean isAutoMode) {
        this.mLruMemCache = KiloByteBitmapCache.create(memoryFraction, isAutoMode);
    }

    public Bitmap put(String key, Bitmap bitmap) {
        // An empty key or a null bitmap is skipped. Either way the bitmap passed in is returned,
        // not any previous entry.
        if (!(TextUtils.isEmpty(key) || bitmap == null)) {
            ILog.d("ImageMemoryCache", "Current LruMemCache size is : ", Integer.valueOf(this.mLruMemCache.size()),
                    " , Max size: ", Integer.valueOf(this.mLruMemCache.maxSize()));
            BitmapResource bitmapResource = new BitmapResource(bitmap);
            this.mLruMemCache.put(key, bitmapResource);
        }
        return bitmap;
    }

    public Bitmap get(String key) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        Resource<?> resource = this.mLruMemCache.get(key);
        // Entries stored through putResource that are not BitmapResource come back as null here.
        if (resource instanceof BitmapResource) {
            return ((BitmapResource) resource).getResource();
        }
        return null;
    }

    public Resource<?> putResource(String key, Resource<?> resource) {
        if (TextUtils.isEmpty(key) || resource == null) {
            return resource;
        }
        // Returns the value previously stored under the key, or the argument itself when the key
        // or resource is rejected.
        return this.mLruMemCache.put(key, resource);
    }

    public Resource<?> getResource(String key) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        return this.mLruMemCache.get(key);
    }

    public void clear() {
        this.mLruMemCache.evictAll();
    }
}
