/*
 * Wraps a public list of FeedCacheBean entries, which stays null until assigned.
 */
package com.iqiyi.acg.feedpublishcomponent;

import java.util.List;

public class FeedCacheModel {
    public  List<FeedCacheBean> mFeedCacheBeans;
}
