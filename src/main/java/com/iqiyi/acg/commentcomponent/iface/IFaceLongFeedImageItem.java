/*
 * Callback for a click on an image in a long-feed item, passing its content bean and index.
 */
package com.iqiyi.acg.commentcomponent.iface;

import com.iqiyi.dataloader.beans.community.FeedContentsBean;

public interface IFaceLongFeedImageItem {
    void imageItemClick(FeedContentsBean feedContent, int index);
}
