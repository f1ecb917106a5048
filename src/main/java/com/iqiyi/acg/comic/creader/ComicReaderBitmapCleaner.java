/*
 * Keeps the four most recently added picture URIs, most recent first, and evicts from Fresco's
 * memory cache the URI that falls off the end. clearCache flushes the real entries by pushing four
 * placeholder ids.
 */
package com.iqiyi.acg.comic.creader;

import android.net.Uri;
import android.text.TextUtils;

import com.facebook.drawee.backends.pipeline.Fresco;

import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 阅读器图片内存缓存清理, 仅保留最近的图片
 */
class ComicReaderBitmapCleaner {
    /***
     * 缓存的最近图片信息
     */
    private List<String> mCacheBitmap = new CopyOnWriteArrayList<>();


    /**
     * 添加缓存的图片队列
     * @param picUri 图片地址
     */
    void addCache(final String picUri) {
        if (TextUtils.isEmpty(picUri)) {
            return;
        }

        Schedulers.io().scheduleDirect(new Runnable() {
            @Override
            public void run() {
                synchronized (mCacheBitmap) {
                // Removing first moves a repeated URI to the front instead of duplicating it.
                // Example: [a,b,c,d] plus e gives [e,a,b,c,d], so d is dropped and evicted.
                mCacheBitmap.remove(picUri);
                mCacheBitmap.add(0, picUri);

                if (mCacheBitmap.size() > 4) {
                    String lastUrl = mCacheBitmap.remove(mCacheBitmap.size() - 1);
                    // 跳过clearCache放入的占位项
                    if (!TextUtils.isEmpty(lastUrl) && !"1".equals(lastUrl) && !"2".equals(lastUrl)
                        && !"3".equals(lastUrl) && !"4".equals(lastUrl)) {
                        Uri uri = Uri.parse(lastUrl);
                        Fresco.getImagePipeline().evictFromMemoryCache(uri);
                    }
                }
                }
            }
        });
    }

    void clearCache() {
        // If the tasks run in call order, two real entries [a,b] are pushed out, b first and then
        // a, and both are evicted; a second clearCache only reorders the placeholders.
        addCache("1");
        addCache("2");
        addCache("3");
        addCache("4");
    }
}
