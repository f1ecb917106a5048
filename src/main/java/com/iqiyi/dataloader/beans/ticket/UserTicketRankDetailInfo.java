/*
 * Holds a user's month-ticket ranking detail: ticket counters, a fan count, two ranks and the
 * period boundaries. Every field is private with a plain getter and setter, so nothing is
 * validated or derived. Ints read 0 and the two date strings read null until set. It does not
 * extend BaseTicketGiftBean, so it cannot be stored in TicketGiftHeadBean.itemData. toString
 * prints ten of the thirteen fields; both sent-total counters and userTotalRank are not included.
 */
package com.iqiyi.dataloader.beans.ticket;

public class UserTicketRankDetailInfo {
    private int previewUserMonthTicketCount;
    /**
     * endHour and endDay are ints that sit beside the textual endDate and startDate. No code here
     * ties them to the date strings.
     */
    private int endHour;
    private String endDate;
    private int lastUserMonthTicketCount;
    private int userSendedMonthTicketCount;
    /**
     * The field, its getter and its setter all use the spelling Tolal. Accessor-based and
     * field-based mapping both see that exact name, so renaming any one of the three changes the
     * mapped key.
     */
    private int  userTolalSendedMonthTicketCount;
    private int userSendedMonthTicketForComicCount;
    private int endDay;
    private int firstUserMonthTicketCount;
    private int fansCount;
    private int userRank;
    private String startDate;
    /**
     * userTotalRank is kept separately from userRank; neither is computed from the other in this
     * class.
     */
    private int userTotalRank; //用户总排行.

    public String getEndDate() {
        return endDate;
    }

    public int getEndDay() {
        return endDay;
    }

    public int getEndHour() {
        return endHour;
    }

    public int getFansCount() {
        return fansCount;
    }

    public int getFirstUserMonthTicketCount() {
        return firstUserMonthTicketCount;
    }

    public int getLastUserMonthTicketCount() {
        return lastUserMonthTicketCount;
    }

    public int getPreviewUserMonthTicketCount() {
        return previewUserMonthTicketCount;
    }

    public String getStartDate() {
        return startDate;
    }

    public int getUserRank() {
        return userRank;
    }

    public int getUserSendedMonthTicketCount() {
        return userSendedMonthTicketCount;
    }

    public int getUserSendedMonthTicketForComicCount() {
        return userSendedMonthTicketForComicCount;
    }

    public int getUserTolalSendedMonthTicketCount() {
        return userTolalSendedMonthTicketCount;
    }

    public int getUserTotalRank() {
        return userTotalRank;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public void setEndDay(int endDay) {
        this.endDay = endDay;
    }

    public void setEndHour(int endHour) {
        this.endHour = endHour;
    }

    public void setFansCount(int fansCount) {
        this.fansCount = fansCount;
    }

    public void setFirstUserMonthTicketCount(int firstUserMonthTicketCount) {
        this.firstUserMonthTicketCount = firstUserMonthTicketCount;
    }

    public void setLastUserMonthTicketCount(int lastUserMonthTicketCount) {
        this.lastUserMonthTicketCount = lastUserMonthTicketCount;
    }

    public void setPreviewUserMonthTicketCount(int previewUserMonthTicketCount) {
        this.previewUserMonthTicketCount = previewUserMonthTicketCount;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public void setUserRank(int userRank) {
        this.userRank = userRank;
    }

    public void setUserSendedMonthTicketCount(int userSendedMonthTicketCount) {
        this.userSendedMonthTicketCount = userSendedMonthTicketCount;
    }

    public void setUserSendedMonthTicketForComicCount(int userSendedMonthTicketForComicCount) {
        this.userSendedMonthTicketForComicCount = userSendedMonthTicketForComicCount;
    }

    public void setUserTolalSendedMonthTicketCount(int userTolalSendedMonthTicketCount) {
        this.userTolalSendedMonthTicketCount = userTolalSendedMonthTicketCount;
    }

    public void setUserTotalRank(int userTotalRank) {
        this.userTotalRank = userTotalRank;
    }

    @Override
    public String toString() {
        // Output covers the period, rank and per-user counters only. The two total-sent fields and
        // userTotalRank need their getters to be inspected.
        return "UserTicketRankDetailInfo{" +
                "previewUserMonthTicketCount=" + previewUserMonthTicketCount +
                ", endHour=" + endHour +
                ", endDate='" + endDate + '\'' +
                ", lastUserMonthTicketCount=" + lastUserMonthTicketCount +
                ", userSendedMonthTicketCount=" + userSendedMonthTicketCount +
                ", endDay=" + endDay +
                ", firstUserMonthTicketCount=" + firstUserMonthTicketCount +
                ", fansCount=" + fansCount +
                ", userRank=" + userRank +
                ", startDate='" + startDate + '\'' +
                '}';
    }
}
