package com.iqiyi.dataloader.cache;

/**
 * Cache keys and paths, grouped by what they hold. Each key must stay distinct from every other.
 */
public class CacheConstants {

    public static class Community {
        public static final String COMMUNITY_RECOMMEND_FEED_LIST = "community_recommend_feed_list";
        public static final String COMMUNITY_RECOMMEND_BANNER_LIST = "community_recommend_banner_list";
        public static final String COMMUNITY_RECOMMEND_TOPIC_LIST = "community_recommend_topic_list";
        public static final String COMMUNITY_RECOMMEND_INTERESTED_LIST = "community_recommend_interested_list";
    }

    public static class CloudConfig {
        /** Followed by whether it is the video page's configuration. */
        public static final String COMMENT_CLOUD_CONFIG = "comment_cloud_config_";
    }

    public static class Comic {
        /** Under a base directory. */
        public static final String COMIC_CACHE_PATH = CachePaths.cacheDir;
    }
}
