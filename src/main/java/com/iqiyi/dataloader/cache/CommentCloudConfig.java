/*
 * Holds the cache key string for comment cloud configuration data.
 */
package com.iqiyi.dataloader.cache;

public class CommentCloudConfig {
    public static String cacheKey = "comment_cloud_config";
}
