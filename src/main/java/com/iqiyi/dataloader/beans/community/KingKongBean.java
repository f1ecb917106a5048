package com.iqiyi.dataloader.beans.community;

import com.iqiyi.acg.runtime.card.action.model.ClickEventBean;

import java.io.Serializable;

/**
 * An entry of the community page's entry row: its icon, its title and where a tap leads.
 */
public class KingKongBean implements Serializable {
    private static final long serialVersionUID = 1L;

    private String icon;
    private String title;
    private ClickEventBean clickEvent;

    public String getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }

    public ClickEventBean getClickEvent() {
        return clickEvent;
    }
}
