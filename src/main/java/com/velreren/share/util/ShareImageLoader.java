package com.velreren.share.util;

import android.content.Context;

import org.velreren.wrapper.IOnShareImageLoaderListener;

/**
 * 图片加载接口
 */
public interface ShareImageLoader {
    /**
     *
     * @param context 上下文
     * @param uri 加载的URL
     * @param needsCache 是否需要缓存
     * @param onShareImageLoaderListener 加载监听回调
     */
    void loadImage(final Context context,
                   String uri,
                   boolean needsCache,
                   final IOnShareImageLoaderListener onShareImageLoaderListener);
}
