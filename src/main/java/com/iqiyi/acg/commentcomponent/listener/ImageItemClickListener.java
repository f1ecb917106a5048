package com.iqiyi.acg.commentcomponent.listener;

import com.iqiyi.dataloader.beans.community.FeedContentsBean;

/**
 * The long feed's screen, told by an image item that its picture was tapped (position among the
 * feed's items).
 */
public interface ImageItemClickListener {
    void imageItemClick(FeedContentsBean item, int position);
}
