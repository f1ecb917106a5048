/*
 * Callback pair that drag handling uses to report an item move and an item dismissal.
 */
package com.iqiyi.acg.communitycomponent.album.widget;

public interface AlbumFeedItemActionListener {

    void itemMoved(int from, int to);

    void itemDismiss(int position);

}
