package com.iqiyi.dataloader.cache;

/**
 * Prefixes of the API cache keys of comments and related videos; the id they belong to follows.
 */
public class CacheKeys {
    public static final String COMMENT_COUNT = "comment_count_";
    public static final String COMMENT_LIST = "comment_list_";
    public static final String COMMENT_BEANS = "comment_beans_";
    public static final String ALL_COMMENT_LIST = "all_comment_list_";
    public static final String RELATED_VIDEOS_PREFIX = "related_videos_";
}
