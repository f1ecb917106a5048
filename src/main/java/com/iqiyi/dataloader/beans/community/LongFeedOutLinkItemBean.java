package com.iqiyi.dataloader.beans.community;

/**
 * The row of a long feed's outside link.
 */
public class LongFeedOutLinkItemBean {
    public String outLink;

    public LongFeedOutLinkItemBean(String outLink) {
        this.outLink = outLink;
    }
}
