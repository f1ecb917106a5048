package com.iqiyi.dataloader.beans;

import com.iqiyi.acg.runtime.card.action.model.ClickEventBean;

/**
 * A coupon card of the user. couponType tells the kind of card; a card bound to one comic carries
 * that comic's id (otherwise "0" or empty). The wallet's card list shows its title, description
 * and expiry text; clickEvent is where using a free card leads.
 */
public class CommonCardBean {
    public int couponType;
    public String comicId;
    public String title;
    public String description;
    public String expireDesc;
    public ClickEventBean clickEvent;

    public int getCouponType() {
        return couponType;
    }

    public String getComicId() {
        return comicId;
    }
}
