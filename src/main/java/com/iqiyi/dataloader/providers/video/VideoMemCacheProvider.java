package com.iqiyi.dataloader.providers.video;

/**
 * The memory layer of the video data. Video details are kept by the network provider in the API
 * cache, so this layer holds nothing of its own yet.
 */
public class VideoMemCacheProvider {
}
