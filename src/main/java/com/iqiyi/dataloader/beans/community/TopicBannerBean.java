package com.iqiyi.dataloader.beans.community;

import com.iqiyi.acg.runtime.card.action.model.ClickEventBean;

import java.io.Serializable;

/**
 * A banner of the topic page: its picture, its place among the banners and where a tap leads.
 */
public class TopicBannerBean implements Serializable {
    private static final long serialVersionUID = 1L;

    private String imageUrl;
    private int bannerOrder;
    private ClickEventBean clickEvent;

    public String getImageUrl() {
        return imageUrl;
    }

    public int getBannerOrder() {
        return bannerOrder;
    }

    public ClickEventBean getClickEvent() {
        return clickEvent;
    }
}
