/*
 * Holds the same nine order fields as MonthTicketOrderVOInfo, with the same unchecked getters,
 * setters and toString layout. It does not implement Serializable, so unlike
 * MonthTicketOrderVOInfo it cannot go through Java object streams. Because neither type extends
 * the other, converting between them means copying field by field.
 */
package com.iqiyi.dataloader.beans.ticket;

public class RechargeMonthTicketInfo {

    /**
     * Raw timestamp text; nothing here parses it.
     */
    private String createTime;
    private int direction;
    private String errorMsg;
    /**
     * The int counts and codes start at 0 when never set, so a 0 cannot be told apart from a
     * missing value.
     */
    private int monthTicketCount;
    private long monthTicketOrderId;
    private String orderMsg;
    private int platform;
    private int status;
    private String userId;

    public String getCreateTime() {
        return createTime;
    }

    public int getDirection() {
        return direction;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public int getMonthTicketCount() {
        return monthTicketCount;
    }

    public long getMonthTicketOrderId() {
        return monthTicketOrderId;
    }

    public String getOrderMsg() {
        return orderMsg;
    }

    public int getPlatform() {
        return platform;
    }

    public int getStatus() {
        return status;
    }

    public String getUserId() {
        return userId;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public void setMonthTicketCount(int monthTicketCount) {
        this.monthTicketCount = monthTicketCount;
    }

    public void setMonthTicketOrderId(long monthTicketOrderId) {
        this.monthTicketOrderId = monthTicketOrderId;
    }

    public void setOrderMsg(String orderMsg) {
        this.orderMsg = orderMsg;
    }

    public void setPlatform(int platform) {
        this.platform = platform;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    public String toString() {
        // Same layout as MonthTicketOrderVOInfo.toString, so in logs the two types differ only in
        // this class-name prefix.
        return "RechargeMonthTicketInfo{" +
                "createTime='" + createTime + '\'' +
                ", direction=" + direction +
                ", errorMsg='" + errorMsg + '\'' +
                ", monthTicketCount=" + monthTicketCount +
                ", monthTicketOrderId=" + monthTicketOrderId +
                ", orderMsg='" + orderMsg + '\'' +
                ", platform=" + platform +
                ", status=" + status +
                ", userId=" + userId +
                '}';
    }
}
