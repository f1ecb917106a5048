/*
 * Lets a child item in a long-feed album report the feed id it shows.
 */
package com.iqiyi.acg.commentcomponent.iface;

public interface IFaceLongFeedDetailAlbumFeedChildItemView {
    String getFeedId();
}
