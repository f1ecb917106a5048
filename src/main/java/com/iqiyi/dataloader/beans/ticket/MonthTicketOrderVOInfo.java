/*
 * Carries one month-ticket order record: its id, ticket count, direction, platform and status
 * codes, a timestamp text, two message texts and the owning user id. All members are unchecked
 * accessors, and the class is Serializable, so an instance can be written through Java object
 * streams.
 */
package com.iqiyi.dataloader.beans.ticket;

import java.io.Serializable;

/**
 * Every field is a primitive or a String, so default serialization needs nothing extra; a new
 * field of a non-serializable type would make writeObject throw NotSerializableException.
 */
public class MonthTicketOrderVOInfo implements Serializable {

    /**
     * Kept as the raw string it was set with; nothing here parses or validates its format.
     */
    private String createTime;
    private int direction;
    private String errorMsg;
    private int monthTicketCount;
    /**
     * Held as a long, so ids beyond the int range survive, while the count and the code fields are
     * ints.
     */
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
        // Lists all nine fields; string fields are wrapped in quotes except userId, so a null
        // userId prints as bare null.
        return "MonthTicketOrderVOInfo{" +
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
