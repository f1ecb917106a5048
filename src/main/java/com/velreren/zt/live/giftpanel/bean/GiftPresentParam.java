package com.velreren.zt.live.giftpanel.bean;

/**
 * A gift present that waits for the user's confirmation (the balance notice): the gift, how many,
 * to which star, how it is paid, and the server's message.
 */
public class GiftPresentParam {
    private String giftId;
    private String giftNum;
    private int giftPay;
    private String starId;
    private String errorMsg;

    public String getGiftId() {
        return giftId;
    }

    public void setGiftId(String giftId) {
        this.giftId = giftId;
    }

    public String getGiftNum() {
        return giftNum;
    }

    public void setGiftNum(String giftNum) {
        this.giftNum = giftNum;
    }

    public void setGiftPay(int giftPay) {
        this.giftPay = giftPay;
    }

    public String getStarId() {
        return starId;
    }

    public void setStarId(String starId) {
        this.starId = starId;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }
}
