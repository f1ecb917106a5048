/*
 * Plain data holder for one Unicom order-status record, with no constructor logic. It is filled
 * only through setters and read back through getStatus, getParamsModel, getSpid, getUsermob and
 * toString. UnicomPackageCache keeps one instance in memory beside its JSON file.
 */
package com.velreren.qytraffic.unicom.status;

import com.velreren.qytraffic.order.CmccProductModel;

public class WoFlowStatus {
    private String usermob;
    private String cpid;
    private String spid;
    private String type;
    private String orderTime;
    private String cancelTime;
    private String endTime;
    private String channelCode;
    private String province;
    private String area;
    private String order;
    /**
     * "-1" is the unset value here, as -1 is for expire, showEntry and status; the other strings
     * start as null.
     */
    private String orderType = "-1";
    private String videoId;
    private int expire = -1;
    private int showEntry = -1;
    private int status = -1;
    private String fakeId;
    /**
     * Product parameters attached by whoever builds the record; null until setParamsModel runs.
     */
    private CmccProductModel paramsModel;

    public void setArea(String area) {
        this.area = area;
    }

    public String getSpid() {
        return this.spid;
    }

    public void setChannelCode(String channelCode) {
        this.channelCode = channelCode;
    }

    public String getUsermob() {
        return this.usermob;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setFakeId(String fakeId) {
        this.fakeId = fakeId;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    public void setOrderTime(String orderTime) {
        this.orderTime = orderTime;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setSpid(String spid) {
        this.spid = spid;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUsermob(String usermob) {
        this.usermob = usermob;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    @Override
    public String toString() {
        // Labels use lowercase keys such as ordertime and show_entry, and the class label
        // WOFlowStatusBean, rather than the Java names. Null fields print as "null", and
        // paramsModel prints through its own toString.
        return "WOFlowStatusBean{usermob='" + usermob + '\'' +
                ", cpid='" + cpid + '\'' +
                ", spid='" + spid + '\'' +
                ", type='" + type + '\'' +
                ", ordertime='" + orderTime + '\'' +
                ", canceltime='" + cancelTime + '\'' +
                ", endtime='" + endTime + '\'' +
                ", channelcode='" + channelCode + '\'' +
                ", province='" + province + '\'' +
                ", area='" + area + '\'' +
                ", order='" + order + '\'' +
                ", ordertype='" + orderType + '\'' +
                ", videoid='" + videoId + '\'' +
                ", expire=" + expire +
                ", show_entry=" + showEntry +
                ", status=" + status +
                ", fakeId=" + fakeId +
                ", paramsModel=" + paramsModel +
                '}';
    }

    public void setExpire(int expire) {
        this.expire = expire;
    }

    public void setCancelTime(String cancelTime) {
        this.cancelTime = cancelTime;
    }

    /**
     * Stays -1 unless setStatus ran, which lets callers tell an unset status from a parsed one.
     */
    public int getStatus() {
        return this.status;
    }

    public void setCpid(String cpid) {
        this.cpid = cpid;
    }

    public CmccProductModel getParamsModel() {
        return paramsModel;
    }

    public void setShowEntry(int showEntry) {
        this.showEntry = showEntry;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Stores the reference passed in, so later changes to that model show through getParamsModel.
     */
    public void setParamsModel(CmccProductModel paramsModel) {
        this.paramsModel = paramsModel;
    }
}
