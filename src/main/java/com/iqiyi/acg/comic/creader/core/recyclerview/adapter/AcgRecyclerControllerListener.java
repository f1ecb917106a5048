/*
 * Passes Fresco load results for one scroll-reader page back to its holder, and records successful
 * URLs in RecentImageKeys. On failure, the holder is told first and the throwable is then sent to
 * BackgroundLogger. A Fresco pool size violation additionally clears the memory caches and logs a
 * full stack trace.
 */
package com.iqiyi.acg.comic.creader.core.recyclerview.adapter;

import android.graphics.drawable.Animatable;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.memory.BasePool;
import com.iqiyi.acg.comic.AcgComicLogger;
import com.iqiyi.acg.comic.BackgroundLogger;
import com.iqiyi.acg.comic.creader.RecentImageKeys;
import com.iqiyi.acg.comic.creader.StackTraceFormatter;

public class AcgRecyclerControllerListener extends BaseControllerListener<ImageInfo> {
    private String imageUrl;
    private AbsCReaderRecyclerViewHolder mViewHolder;
    public AcgRecyclerControllerListener(AbsCReaderRecyclerViewHolder viewHolder, String url) {
        mViewHolder = viewHolder;
        imageUrl = url;
    }

    @Override
    public void onFailure(String id, Throwable throwable) {
        super.onFailure(id, throwable);
        // The holder may be null, so both callbacks check it before forwarding.
        if (mViewHolder != null) {
            mViewHolder.onImageError();
        }

        if (throwable instanceof BasePool.PoolSizeViolationException) {
            // Fresco内存池超限时清理内存缓存
            Fresco.getImagePipeline().clearMemoryCaches();
            // Formatting and logging are wrapped in a try so that an error while logging cannot
            // escape this Fresco callback. The cache clear has already run by this point.
            try {
                AcgComicLogger.w("AcgRecyclerControllerListener", "Fresco " + StackTraceFormatter.toFullString(throwable));
            } catch (Throwable throwable2) {
                throwable2.printStackTrace();
            }
        }

        BackgroundLogger.logError(throwable);
    }

    @Override
    public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
        super.onFinalImageSet(id, imageInfo, animatable);
        if (mViewHolder != null) {
            mViewHolder.onImageLoaded();
        }

        RecentImageKeys.register(imageUrl);
    }
}
