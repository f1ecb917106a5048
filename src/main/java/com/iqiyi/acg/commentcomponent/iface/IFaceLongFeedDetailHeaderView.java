/*
 * Callback raised when the album area of a long-feed detail header is clicked.
 */
package com.iqiyi.acg.commentcomponent.iface;

public interface IFaceLongFeedDetailHeaderView {
    void longFeedDetailHeaderViewAlbumClick();
}
