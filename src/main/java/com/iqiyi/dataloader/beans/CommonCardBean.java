package com.iqiyi.dataloader.beans;

/**
 * A coupon card of the user. couponType tells the kind of card; a card bound to one comic carries
 * that comic's id (otherwise "0" or empty).
 */
public class CommonCardBean {
    public int couponType;
    public String comicId;

    public int getCouponType() {
        return couponType;
    }

    public String getComicId() {
        return comicId;
    }
}
