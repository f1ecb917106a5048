/*
 * Relays the Fresco load outcome for one pager page back to its view holder. On failure the holder
 * shows its failed state and the throwable goes to BackgroundLogger. On the final image the holder
 * is told first, then the URL is recorded.
 */
package com.iqiyi.acg.comic.creader.core.pagerview.adapter;

import android.graphics.drawable.Animatable;

import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.imagepipeline.image.ImageInfo;
import com.iqiyi.acg.comic.BackgroundLogger;
import com.iqiyi.acg.comic.creader.core.AbsCReadPictureViewHolder;
import com.iqiyi.acg.comic.creader.RecentImageKeys;

/**
 * Forwards the Fresco load result for one pager page to its holder. Success is also reported to
 * RecentImageKeys under the URL given at construction.
 */
public class AcgPagerControllerListener extends BaseControllerListener<ImageInfo> {
    private AbsCReadPictureViewHolder mViewHolder;
    private String mUrl;
    private boolean mImageInfoValid = false;

    /**
     * Only the holder, the URL and the flag are stored; the episode id and page order are accepted
     * but not kept.
     */
    public AcgPagerControllerListener(AbsCReadPictureViewHolder viewHolder, String url, boolean disableErrorView, String episodeId, int pageOrder) {
        mViewHolder = viewHolder;
        mImageInfoValid = disableErrorView;
        mUrl = url;
    }
    @Override
    public void onFailure(String id, Throwable throwable) {
        super.onFailure(id, throwable);
        mViewHolder.onImageFailed();

        BackgroundLogger.logError(throwable);
    }

    @Override
    public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
        super.onFinalImageSet(id, imageInfo, animatable);
        imageInfo.getHeight();
        imageInfo.getWidth();
        mViewHolder.onImageLoaded();

        // Registration happens only on success, so a failed page's URL is never recorded here.
        RecentImageKeys.register(mUrl);
    }
}
