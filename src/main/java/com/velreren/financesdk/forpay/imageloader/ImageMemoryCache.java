/*
 * Keeps an in-memory LRU cache of loaded Resources keyed by URL, with capacity and entry sizes
 * measured in kilobytes. create derives the capacity from the heap. sizeOf charges each entry 1
 * plus its byte size divided by 1024, where the byte size comes from the bitmap's allocation or,
 * for GIFs, from the first frame and raw data. Empty URLs are never stored or looked up.
 */
package com.velreren.financesdk.forpay.imageloader;

import org.velreren.basecore.imageloader.ILog;
import android.graphics.Bitmap;
import android.os.Build;
import androidx.collection.LruCache;
import android.text.TextUtils;

import com.velreren.financesdk.forpay.imageloader.gif.GifDrawable;

public class ImageMemoryCache {

    /**
     * Both the maximum size and the per-entry sizes are measured in KB.
     */
    private final KiloByteBitmapCache<String, Resource<?>> mLruMemCache;

    public ImageMemoryCache(int memorycacheScraler, boolean enableMemCache) {
        mLruMemCache = KiloByteBitmapCache.create(memorycacheScraler,enableMemCache);
    }

    public Resource<?> putResource(String url, Resource<?> resource) {
        // With an empty URL or a null resource nothing is stored, and the argument itself is
        // returned.
        if (TextUtils.isEmpty(url) || resource == null) {
            return resource;
        }
        // LruCache.put returns the value previously held under the URL, or null. It evicts least
        // recently used entries until the KB total fits the limit.
        return mLruMemCache.put(url, resource);
    }

    public Resource<?> getResource(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        return mLruMemCache.get(url);
    }

    static class KiloByteBitmapCache<K, V> extends LruCache<K, V> {
        private KiloByteBitmapCache(int maxSize) {
            super(maxSize);
        }

        @Override
        protected int sizeOf(K key, V value) {
            // The base of 1 makes every entry cost at least one unit. A 1000-byte bitmap costs 1,
            // and a 4194304-byte bitmap costs 1 + 4096 = 4097.
            int size = 1;
            if (value instanceof Bitmap) {
                size += getBitmapSize((Bitmap) value) / 1024;
            } else if(value instanceof Resource){
                size += getResourceSize((Resource) value) / 1024;
            }
            return size;
        }

        public static <K, V> KiloByteBitmapCache<K, V> create(int memorycacheScraler, boolean enableMemCache)
                throws IllegalArgumentException {
            // maxMemory is the heap ceiling in bytes, converted here to KB.
            int cache = (int) (Runtime.getRuntime().maxMemory() / 1024);
            int maxMemoryCacheLimit = 3072;
            int minMemoryCacheLimit = 1024;
            int maxScaledCacheLimit = 12288;
            // When the cache is disabled, a cache is still built, with a limit of at most 3072 KB.
            // For example, a 256 MB heap gives min(262144, 3072) = 3072.
            int memCacheLimit = Math.min(cache, maxMemoryCacheLimit);
            if(enableMemCache) {
                // A scaler of zero or below is rejected only when the cache is enabled.
                if (memorycacheScraler <= 0) {
                    throw new IllegalArgumentException("Negative memory fractions are not allowed.");
                }
                // If scaler is less than 2, set it to 2
                if (memorycacheScraler < 2) {
                    memorycacheScraler = 2;
                }
                //可用内存为maxMemory-totalMemory,通过除以scaler及归一化到1M-12M
                memCacheLimit = (int) ((Runtime.getRuntime().maxMemory() - Runtime.getRuntime().totalMemory()) / 1024 / memorycacheScraler);
                if (memCacheLimit < minMemoryCacheLimit) {
                    memCacheLimit = minMemoryCacheLimit;
                }
                if (memCacheLimit > maxScaledCacheLimit) {
                    memCacheLimit = maxScaledCacheLimit;
                }
            }
            return new KiloByteBitmapCache<K, V>(memCacheLimit);
        }

        private static int getBitmapSize(Bitmap bitmap) {
            // KitKat
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // getAllocationByteCount can exceed getByteCount for a bitmap reused at a smaller
                // size. If it throws, the pixel byte count is used instead.
                try {
                    return bitmap.getAllocationByteCount();
                } catch (Exception e) {
                    return bitmap.getByteCount();
                }
            }

            // HC-MR1
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1)
                return bitmap.getByteCount();

            // Pre HC-MR1
            return bitmap.getRowBytes() * bitmap.getHeight();
        }


        public static int getResourceSize(Resource resource){
            // A null resource, null data or any other data type gives 0, so sizeOf charges only 1.
            int size = 0;
            if(resource == null){
                return size;
            }
            Object data = resource.getResource();
            if(data == null){
                return size;
            }
            if(data instanceof Bitmap){
                size = getBitmapSize((Bitmap) data);
            }else if(data instanceof GifDrawable){
                // 读取GIF数据出错时只记录日志
                try {
                    // A GIF costs twice its first frame plus its raw data. For example, 40000 × 2
                    // + 50000 = 130000 bytes costs 126 + 1 = 127 KB. If reading the data throws,
                    // the first-frame part already added is kept.
                    size = getBitmapSize(((GifDrawable) data).getFirstFrame()) * 2;
                    size += ((GifDrawable) data).getData().length;
                }catch (Exception e){
                    ILog.e("ImageMemoryCache",e);
                }
            }
            return size;
        }
    }
}
