/*
 * Preloader that passes a video id to the shared VideoProviderDeletgate singleton, which requests
 * that video's details over the network unless the id is empty.
 */
package com.iqiyi.dataloader.preloader.loaders;

import android.content.Context;

import com.iqiyi.dataloader.preload.Preloader;
import com.iqiyi.dataloader.providers.VideoProviderDeletgate;

public class VideoPreLoader implements Preloader {

    private Context mContext;

    public VideoPreLoader(Context context){
        mContext = context;
    }

    @Override
    public void preload(String video_id) {
        VideoProviderDeletgate.getInstance(mContext).preLoad(video_id);
    }
}
