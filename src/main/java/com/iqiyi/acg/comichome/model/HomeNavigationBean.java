/*
 * Plain data holder for one home navigation entry: id, title, online status, order, image URL and
 * a ClickEventBean.
 */
package com.iqiyi.acg.comichome.model;

import com.iqiyi.acg.runtime.card.action.model.ClickEventBean;

public class HomeNavigationBean {
    public String navigationId;
    public String navigationTitle;
    public int onlineStatus;
    public int navigationOrder;
    public String imageUrl;
    public ClickEventBean clickEvent;

}
