/*
 * Process-wide holder that lazily builds a memory-cache provider and a network provider, and uses
 * the network one to prefetch video details. getInstance creates the single instance once and
 * keeps the application context, which both lazy paths pass to VideoNetWorkProvider.
 */
package com.iqiyi.dataloader.providers;

import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.dataloader.providers.video.IVideoProvider;
import com.iqiyi.dataloader.providers.video.VideoMemCacheProvider;
import com.iqiyi.dataloader.providers.video.VideoNetWorkProvider;

public class VideoProviderDeletgate implements IVideoProvider {
    public Context mContext;

    private VideoMemCacheProvider mVideoMemCacheProvider;
    private VideoNetWorkProvider mVideoNetWorkProvider;
    boolean hasRequestCloudConfig = false;

    public VideoNetWorkProvider getVideoNetWorkProvider() {
        if(mVideoNetWorkProvider == null){
            mVideoNetWorkProvider = new VideoNetWorkProvider(mContext);
        }
        return mVideoNetWorkProvider;
    }

    static volatile VideoProviderDeletgate mVideoProviderDeletgate;

    /**
     * Double-checked locking on the volatile field: only the first caller's context is kept, and
     * later calls ignore their argument.
     */
    public static VideoProviderDeletgate getInstance(Context context) {

        if (mVideoProviderDeletgate == null) {
            synchronized (VideoProviderDeletgate.class) {
                if (mVideoProviderDeletgate == null) {
                    VideoProviderDeletgate instance = new VideoProviderDeletgate();
                    instance.mContext = context.getApplicationContext();
                    mVideoProviderDeletgate = instance;
                }
            }
        }
        return mVideoProviderDeletgate;
    }

    public void preLoad(String videoId){
        // A null or empty id returns before any provider is created or any request is made.
        if(TextUtils.isEmpty(videoId)){
            return;
        }

        // Must run before the next line, which reads mVideoNetWorkProvider directly rather than
        // through getVideoNetWorkProvider and would otherwise hit null on the first call.
        checkProvider(videoId);
        mVideoNetWorkProvider.getVideoDetail(videoId, false, null);
    }


    void checkProvider(String videoId) {
        if (mVideoMemCacheProvider == null) {
            mVideoMemCacheProvider = new VideoMemCacheProvider();
        }

        if (mVideoNetWorkProvider == null) {
            mVideoNetWorkProvider = new VideoNetWorkProvider(mContext);
        }
    }
}
