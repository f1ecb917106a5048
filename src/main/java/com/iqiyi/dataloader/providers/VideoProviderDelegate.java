/*
 * Process-wide holder for video requests. getInstance creates one instance bound to the
 * application context. Each request method first creates the cache and network providers through
 * ensureProviders if they are missing, then forwards the call to the network provider with the
 * listener it was given.
 */
package com.iqiyi.dataloader.providers;

import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.dataloader.providers.video.VideoLikeListener;
import com.iqiyi.dataloader.providers.video.VideoModule;
import com.iqiyi.dataloader.providers.video.VideoNetWorkProvider;

import io.reactivex.disposables.Disposable;

public class VideoProviderDelegate {
    private VideoModule cacheProvider; //缓存策略

    VideoNetWorkProvider networkProvider; //网络缓存策略

    Disposable disposable;

    public void fetchVideoDetail(String videoId) {
        // Empty or null ids return before any provider is created.
        if(TextUtils.isEmpty(videoId)) {
            return;
        }
        ensureProviders(videoId);
        networkProvider.getVideoDetail(videoId, false, null);
    }
    /**
     * 获取VideoNetWorkProvider,如果懒加载里面没有VideoNetWorkProvider对象,就新建
     */
    public VideoNetWorkProvider getNetworkProvider(){
        // Shares the field with ensureProviders, so whichever path runs first creates the provider
        // and the other reuses it.
        if (networkProvider == null) {
            networkProvider = new VideoNetWorkProvider(context);
        }
        return networkProvider;
    }
    public Context context;

    static volatile VideoProviderDelegate instance;

    /**
     * Double-checked locking on the volatile field; context is set on the local object before it
     * is published, so other threads never see an instance without it. The application context is
     * stored, so an Activity passed in is not held.
     */
    public static VideoProviderDelegate getInstance(Context context) {
        if (instance == null) {
            synchronized (VideoProviderDelegate.class) {
                if (instance == null) {
                    VideoProviderDelegate created = new VideoProviderDelegate();
                    created.context = context.getApplicationContext();
                    instance = created;
                }
            }
        }
        return instance;
    }

    /**
     * 对指定剧集进行点赞或取消点赞
     */
    public void likeEpisode(String tvId, String albumId, String episodeId, boolean isLike,
                            VideoLikeListener listener){
        ensureProviders(String.valueOf(tvId));
        networkProvider.likeVideoEpisode(tvId, albumId, episodeId, isLike, listener);
    }

    /**
     * 查询我的点赞
     */
    public void queryEpisodeLikeStatus(String tvId, String episodeId, VideoLikeListener listener) {
        ensureProviders(String.valueOf(tvId));

        networkProvider.queryVideoEpisodeLikeStatus(tvId, episodeId, listener);
    }

    /**
     * 如果懒加载里面没有VideoModule缓存策略和VideoNetWorkProvider网络缓存策略对象,就新建
     */
    void ensureProviders(String videoId) {
        if (cacheProvider == null) {
            cacheProvider = new VideoModule();
        }

        if (networkProvider == null) {
            networkProvider = new VideoNetWorkProvider(context);
        }
    }
}
