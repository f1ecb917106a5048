/*
 * Describes one work item by its authors, business, click event, image, episode order, serialize
 * status, title and update title.
 */
package com.iqiyi.dataloader.beans.community;

import com.iqiyi.acg.runtime.card.action.model.ClickEventBean;

public class WorksItemBean {

    /**
     * authorsName, latestEpisodeOrder and serializeStatus have no getter, and no field has a
     * setter or constructor, so these three can't be read through this class's methods.
     */
    private String authorsName;

    private int business;

    private ClickEventBean clickEvent;

    private String image;

    private String latestEpisodeOrder;

    private int serializeStatus;

    private String title;

    private String updateTitle;

    public int getBusiness() {
        return business;
    }

    public ClickEventBean getClickEvent() {
        return clickEvent;
    }

    public String getImage() {
        return image;
    }

    public String getTitle() {
        return title;
    }

    public String getUpdateTitle() {
        return updateTitle;
    }
}
