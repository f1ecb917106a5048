package org.velreren.basecard.common.http;

/**
 * The freshness of a page's answer: when it was cached (0 for an answer just fetched) and how many
 * minutes it stays fresh. The page config turns it into the time its url is asked for again.
 */
public interface IHttpRequestCacheTime {

    long getCacheTimestamp();

    int getExpireTime();
}
