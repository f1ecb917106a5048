/*
 * Supplies two strings, an album title and a feed title, on request.
 */
package com.iqiyi.acg.feedpublishcomponent.longfeed;

public interface IFaceLongFeedPreTitleItem {
    String getAlbumTitle();
    String getFeedTitle();
}
