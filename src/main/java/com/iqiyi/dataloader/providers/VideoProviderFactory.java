package com.iqiyi.dataloader.providers;

import android.content.Context;

import com.iqiyi.dataloader.providers.video.VideoDetailView;
import com.iqiyi.dataloader.providers.video.VideoNetWorkProvider;

/**
 * Makes the video network provider of a video page and attaches the page to it, so the page gets
 * the provider's results.
 */
public class VideoProviderFactory {
    private final VideoNetWorkProvider provider;

    private VideoProviderFactory(VideoNetWorkProvider provider) {
        this.provider = provider;
    }

    /**
     * context is the page; when it is a VideoDetailView it is attached to the provider.
     */
    public static VideoProviderFactory create(Context context) {
        VideoNetWorkProvider provider = new VideoNetWorkProvider(context);
        if (context instanceof VideoDetailView) {
            provider.onInit((VideoDetailView) context);
        }
        return new VideoProviderFactory(provider);
    }

    public VideoNetWorkProvider getProvider() {
        return provider;
    }
}
