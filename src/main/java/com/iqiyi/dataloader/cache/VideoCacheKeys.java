/*
 * Holds the cache key string for video detail data.
 */
package com.iqiyi.dataloader.cache;

public class VideoCacheKeys {
    public static String videoDetail = "video_detail";
}
