package com.iqiyi.dataloader.beans;

import com.iqiyi.acg.runtime.card.action.model.ClickEventBean;

import java.util.List;

/**
 * The entries of a resource slot: each a picture and where a tap leads.
 */
public class ResBean {
    public List<ResBeanDetail> resList;

    public static class ResBeanDetail {
        public String thumbnailUrl;
        public ClickEventBean clickEvent;
    }
}
