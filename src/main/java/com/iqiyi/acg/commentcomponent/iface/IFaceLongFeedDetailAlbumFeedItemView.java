/*
 * Callbacks from a long-feed album item view: one for a title click and two item-click overloads
 * that carry an id and a status, with an optional VideoInfoBean.
 */
package com.iqiyi.acg.commentcomponent.iface;

import com.iqiyi.dataloader.beans.community.VideoInfoBean;

public interface IFaceLongFeedDetailAlbumFeedItemView {
    void longFeedDetailAlbumFeedItemViewTitleClick();
    void longFeedDetailAlbumFeedItemViewItemClick(String id, int status);
    void longFeedDetailAlbumFeedItemViewItemClick(String id, VideoInfoBean videoBean, int status);
}
