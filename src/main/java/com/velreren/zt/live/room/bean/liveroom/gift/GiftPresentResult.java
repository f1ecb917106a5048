/*
 * Carries the result of presenting a gift, read by Gson from the keys named in each annotation, on
 * top of the fields inherited from Balance. Getters expose the gift id, count, remaining count,
 * remaining time and sub message type, and isFake turns the integer switch into a boolean. The
 * receiver id and the pay value have no annotation and are filled in by callers through setters,
 * three of which return this so that calls can be chained.
 */
package com.velreren.zt.live.room.bean.liveroom.gift;

import com.google.gson.annotations.SerializedName;
import com.velreren.zt.live.room.chat.MsgGiftInfo;

public class GiftPresentResult extends Balance {

    @SerializedName("giftId")
    private long giftId;

    @SerializedName("giftNumber")
    private int giftNumber;

    @SerializedName("fakeSwitch")
    private int fakeSwitch;

    @SerializedName("fakeExt")
    private MsgGiftInfo fakeExt;

    @SerializedName("subMsgType")
    private int subMsgType;

    @SerializedName("giftLeftNumber")
    private int giftLeftNumber;

    @SerializedName("hitLeftTime")
    private int hitLeftTime;

    private String mReceiverId;

    private int giftPay;

    public MsgGiftInfo getFakeExt() {
        return fakeExt;
    }

    public long getGiftId() {
        return giftId;
    }

    public int getGiftLeftNumber() {
        return giftLeftNumber;
    }

    public int getGiftNumber() {
        return giftNumber;
    }

    public int getGiftPay() {
        return giftPay;
    }

    public int getHitLeftTime() {
        return hitLeftTime;
    }

    public String getReceiverId() {
        return mReceiverId;
    }

    public int getSubMsgType() {
        return subMsgType;
    }

    /**
     * Only the value 1 counts as true; 0, a missing key and any other number all give false.
     */
    public boolean isFake() {
        return fakeSwitch == 1;
    }

    public void setGiftLeftNumber(int giftLeftNumber) {
        this.giftLeftNumber = giftLeftNumber;
    }

    public void setGiftPay(int giftPay) {
        this.giftPay = giftPay;
    }

    public GiftPresentResult setHitLeftTime(int hitLeftTime) {
        this.hitLeftTime = hitLeftTime;
        return this;
    }

    public GiftPresentResult setReceiverId(String receiverId) {
        mReceiverId = receiverId;
        return this;
    }

    public GiftPresentResult setSubMsgType(int subMsgType) {
        this.subMsgType = subMsgType;
        return this;
    }
}
