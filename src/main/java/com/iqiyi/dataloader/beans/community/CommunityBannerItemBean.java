/*
 * Public-field record for one banner item; BaseFeedDataBean keeps a list of them as a
 * TYPE_RECOMMEND_BANNER row.
 */
package com.iqiyi.dataloader.beans.community;

import com.iqiyi.acg.runtime.card.action.model.ClickEventBean;

public class CommunityBannerItemBean {
    public String bannerId;
    public String title;
    public String icon;
    public String eventType;
    public int status;
    public int compareType;
    public String compareVersion;
    public ClickEventBean clickEvent;
}
