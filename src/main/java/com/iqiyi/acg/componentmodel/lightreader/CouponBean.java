package com.iqiyi.acg.componentmodel.lightreader;

/**
 * A coupon of the light-novel reader: its code, title, value in qi (the reader's coin), end time
 * and description, and whether the user picked it.
 */
public class CouponBean {
    private String couponCode;
    private String title;
    private int qiAmount;
    private long endTime;
    private String description;
    private transient boolean selected;

    public String getCouponCode() {
        return couponCode;
    }

    public String getTitle() {
        return title;
    }

    public int getQiAmount() {
        return qiAmount;
    }

    public long getEndTime() {
        return endTime;
    }

    public String getDescription() {
        return description;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
