/*
 * Holds distinct key strings for cached community recommendation, channel and kingkong lists.
 */
package com.iqiyi.dataloader.cache;

/**
 * These fields are static but not final, so an assignment anywhere changes the key that every
 * reader sees.
 */
public class RecommendCacheKeys {
    public static String feedListCache = "community_recommend_feed_list_cache";
    public static String bannerListCache = "community_recommend_banner_list_cache";
    public static String interestedListCache = "community_recommend_interested_list_cache";
    public static String albumListCache = "community_recommend_album_list_cache";
    public static String channelListCache = "community_channel_list_cache";
    public static String circleListCache = "community_recommend_circle_list_cache";
    public static String kingkongListCache = "community_kingkong_list_cache";
}
