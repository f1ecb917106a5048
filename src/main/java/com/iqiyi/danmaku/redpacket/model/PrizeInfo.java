/*
 * Prize details for a winning round, filled from JSON by Gson through the serialized names. String
 * getters turn null into an empty string. copyFrom copies another instance through those getters,
 * so strings copied this way are never null.
 */
package com.iqiyi.danmaku.redpacket.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

/**
 * 中奖后的奖励信息
 */
public class PrizeInfo {

    @SerializedName("address")
    private String address;

    @SerializedName("phone")
    private String phone;

    @SerializedName("contact")
    private String contact;

    @SerializedName("duration")
    private String duration;

    @SerializedName("isExpired")
    private boolean expired;

    /**
     * Stays -1 when the JSON has no expiredTime, because the initializer runs in the default
     * constructor.
     */
    @SerializedName("expiredTime")
    private long expiredTime = -1;

    @SerializedName("description")
    private String description;

    public String getAddress() {
        return address == null ? "" : address;
    }

    public String getContact() {
        return contact == null ? "" : contact;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getDuration() {
        return duration == null ? "" : duration;
    }

    public long getExpiredTime() {
        return expiredTime;
    }

    public String getPhone() {
        return phone == null ? "" : phone;
    }

    /**
     * Checks the raw field, so both null and an empty contact count as empty, while getContact
     * hides null.
     */
    public boolean isContactEmpty() {
        return TextUtils.isEmpty(contact);
    }

    public boolean isExpired() {
        return this.expired;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public String getDescription() {
        return description == null ? "" : description;
    }

    /**
     * A null argument leaves this instance unchanged; otherwise every field is overwritten,
     * including expiredTime and the expired flag.
     */
    public void copyFrom(PrizeInfo prizeInfo) {
        if (prizeInfo == null) {
            return;
        }
        this.address = prizeInfo.getAddress();
        this.contact = prizeInfo.getContact();
        this.duration = prizeInfo.getDuration();
        this.phone = prizeInfo.getPhone();
        this.expired = prizeInfo.isExpired();
        this.description = prizeInfo.getDescription();
        this.expiredTime = prizeInfo.getExpiredTime();
    }

}
