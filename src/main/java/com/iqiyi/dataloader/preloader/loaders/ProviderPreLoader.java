/*
 * Forwards the raw preload parameter directly to the shared VideoProviderDelegate's
 * fetchVideoDetail, with no parsing or validation, so null or empty values pass through unchanged.
 */
package com.iqiyi.dataloader.preloader.loaders;

import android.content.Context;

import com.iqiyi.dataloader.preload.Preloader;
import com.iqiyi.dataloader.providers.VideoProviderDelegate;

/**
 * Video预加载实现类
 */

public class ProviderPreLoader implements Preloader {
    private Context context;

    public ProviderPreLoader(Context context) {
        this.context = context;
    }

    @Override
    public void preload(String param) {
        VideoProviderDelegate.getInstance(context).fetchVideoDetail(param);
    }
}
