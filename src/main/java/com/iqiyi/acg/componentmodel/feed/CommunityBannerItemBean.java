/*
 * Holds one banner entry as a mutable bean: ids, a display position, title, thumbnail address, a
 * click event with its parameter, and a time value. Each field has a getter and a setter that
 * neither check nor convert. Unset numbers stay 0 and unset strings stay null.
 */
package com.iqiyi.acg.componentmodel.feed;

public class CommunityBannerItemBean {
    private long entityId;
    private long resId;
    /**
     * Stored as given; this class neither sorts by it nor rejects duplicates.
     */
    private int showOrder;
    private String title;
    private String thumbnailUrl;

    /**
     * Set separately from clickParam, so either may be null while the other holds a value.
     */
    private String clickEvent;
    private String clickParam;

    /**
     * Kept as a raw long with no unit or conversion applied here.
     */
    private long utime;

    public long getEntityId() {
        return entityId;
    }

    public void setEntityId(long entityId) {
        this.entityId = entityId;
    }

    public long getResId() {
        return resId;
    }

    public void setResId(long resId) {
        this.resId = resId;
    }

    public int getShowOrder() {
        return showOrder;
    }

    public void setShowOrder(int showOrder) {
        this.showOrder = showOrder;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public String getClickEvent() {
        return clickEvent;
    }

    public void setClickEvent(String clickEvent) {
        this.clickEvent = clickEvent;
    }

    public String getClickParam() {
        return clickParam;
    }

    public void setClickParam(String clickParam) {
        this.clickParam = clickParam;
    }

    public long getUtime() {
        return utime;
    }

    public void setUtime(long utime) {
        this.utime = utime;
    }
}
