/*
 * Holds one row of a fan ticket list: a user's identity and display fields, a numeric position, a
 * rank text and a monthly ticket total, on top of whatever BaseTicketGiftBean carries. Every
 * member is a plain getter or setter with no checks, so null strings and zero counts pass through
 * exactly as given.
 */
package com.iqiyi.dataloader.beans.ticket;

public class FansTicketListInfo extends BaseTicketGiftBean {
    private String authType;
    private String comicId;
    private String icon;
    private String iconFrameUrl;
    private String nickName;
    /**
     * Numeric position, unlike rank below, which is kept as text and never parsed here.
     */
    private int order;
    private String rank;
    private int totalMonthTicketCount;
    private String totalTips;
    private String userId;

    public String getAuthType() {
        return authType;
    }

    public String getComicId() {
        return comicId;
    }

    public String getIcon() {
        return icon;
    }

    public String getIconFrameUrl() {
        return iconFrameUrl;
    }

    public String getNickName() {
        return nickName;
    }

    public int getOrder() {
        return order;
    }

    public String getRank() {
        return rank;
    }

    public int getTotalMonthTicketCount() {
        return totalMonthTicketCount;
    }

    public String getTotalTips() {
        return totalTips;
    }

    public String getUserId() {
        return userId;
    }

    public void setAuthType(String authType) {
        this.authType = authType;
    }

    public void setComicId(String comicId) {
        this.comicId = comicId;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setIconFrameUrl(String iconFrameUrl) {
        this.iconFrameUrl = iconFrameUrl;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public void setRank(String rank) {
        this.rank = rank;
    }

    public void setTotalMonthTicketCount(int totalMonthTicketCount) {
        this.totalMonthTicketCount = totalMonthTicketCount;
    }

    public void setTotalTips(String totalTips) {
        this.totalTips = totalTips;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    public String toString() {
        // Prints only comicId, icon, nickName, order, totalMonthTicketCount and userId; authType,
        // iconFrameUrl, rank, totalTips and the inherited fields do not appear, so log output
        // cannot be used to check their values.
        return "FansTicketListInfo{" +
                "comicId=" + comicId +
                ", icon='" + icon + '\'' +
                ", nickName='" + nickName + '\'' +
                ", order=" + order +
                ", totalMonthTicketCount=" + totalMonthTicketCount +
                ", userId=" + userId +
                '}';
    }
}
